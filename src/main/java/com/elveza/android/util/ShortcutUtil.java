package com.elveza.android.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.elveza.android.util.log.Logger;

import java.util.List;

/**
 * Puts shortcuts to app pages on the launcher's home screen and tells whether one is there.
 */
public class ShortcutUtil {

    private static final String TAG = "ShortcutUtil";

    /** Asks the launcher to pin a shortcut; returns whether the launcher supports it. */
    public static boolean addPinnedShortcut(Context context, String id, String name, int iconResId, Intent intent) {
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            return false;
        }
        if (intent.getAction() == null) {
            intent.setAction(Intent.ACTION_VIEW);
        }
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, TextUtils.isEmpty(id) ? name : id)
                .setShortLabel(name)
                .setIcon(IconCompat.createWithResource(context, iconResId))
                .setIntent(intent)
                .build();
        try {
            return ShortcutManagerCompat.requestPinShortcut(context, info, null);
        } catch (RuntimeException e) {
            Logger.error(TAG, "pin shortcut " + name, e);
            return false;
        }
    }

    public static boolean addShortcut(Context context, String name, Intent intent, int iconResId) {
        return addPinnedShortcut(context, name, name, iconResId, intent);
    }


    /** Whether a pinned shortcut with the label or id {@code name} is on the launcher. */
    public static boolean hasShortcut(Context context, String name) {
        try {
            List<ShortcutInfoCompat> pinned = ShortcutManagerCompat.getShortcuts(context,
                    ShortcutManagerCompat.FLAG_MATCH_PINNED);
            for (ShortcutInfoCompat info : pinned) {
                if (name != null && (name.equals(info.getId()) || name.contentEquals(info.getShortLabel()))) {
                    return true;
                }
            }
        } catch (RuntimeException e) {
            Logger.error(TAG, "read shortcuts", e);
        }
        return false;
    }
}
