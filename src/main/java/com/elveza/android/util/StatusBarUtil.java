package com.elveza.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar, switches its icons between light and dark, makes it translucent, and
 * gives its height.
 */
public class StatusBarUtil {

    public static int getStatusBarHeight() {
        return getStatusBarHeight(AppContextHolder.getContext());
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static boolean isSupported(Activity activity) {
        return activity != null && activity.getWindow() != null;
    }



    public static boolean isTranslucentStatus(Activity activity) {
        if (!isSupported(activity)) {
            return false;
        }
        int flags = activity.getWindow().getAttributes().flags;
        return (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0
                || (activity.getWindow().getDecorView().getSystemUiVisibility()
                & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0;
    }

    public static void setStatusBarColor(Activity activity, int color) {
        if (!isSupported(activity)) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }




    /**
     * Lays the content under a status bar of {@code color}; {@code placeholder} (when given) is
     * sized to the status bar and coloured, standing in for the bar's area in the layout.
     */
    public static void setStatusBarColor(Activity activity, int color, View placeholder) {
        if (!isSupported(activity)) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(color);
        if (placeholder != null) {
            ViewGroup.LayoutParams lp = placeholder.getLayoutParams();
            if (lp != null) {
                lp.height = getStatusBarHeight(activity);
                placeholder.setLayoutParams(lp);
            }
            placeholder.setBackgroundColor(color);
        }
    }



    /** Dark status bar icons for a light bar when {@code light}; returns whether it could be set. */
    public static boolean setLightMode(Activity activity, boolean light) {
        if (!isSupported(activity) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
        return true;
    }

}
