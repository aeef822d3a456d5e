package com.elveza.android.gubainfo.util;

import android.graphics.Color;
import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.android.data.DataKey;

/**
 * Helpers shared by the pages of a user's home: whether it is the signed-in user's own page, the
 * keys under which the page shares data, and the title bar fade.
 */
public class UserHomeHelper {

    /** The user's nickname, once loaded, shared with the page's tabs. */
    public static final DataKey<String> $nickName = DataKey.of("$nickName");
    /** The user's introduction, once loaded. */
    public static final DataKey<String> $introduce = DataKey.of("$introduce");
    /** Switches the home page to another tab. */
    public static final DataKey<ChangePage> $changePage = DataKey.of("$changePage");

    /**
     * Switches the user home page to the tab at the given index.
     */
    public interface ChangePage {
        void selectPage(int index);
    }

    /**
     * True when uid is the signed-in user.
     */
    public static boolean isMe(String uid) {
        if (TextUtils.isEmpty(uid) || AccountManager.currentUser == null) {
            return false;
        }
        return uid.equals(AccountManager.currentUser.getUID());
    }

    /**
     * The color with its alpha replaced by alpha (0 transparent .. 1 opaque).
     */
    public static int getColorWithAlpha(float alpha, int color) {
        float a = Math.max(0f, Math.min(1f, alpha));
        return Color.argb(Math.round(a * 255), Color.red(color), Color.green(color), Color.blue(color));
    }
}
