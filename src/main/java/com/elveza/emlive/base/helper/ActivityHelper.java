package com.elveza.emlive.base.helper;

import android.app.Activity;
import android.view.WindowManager;

import com.elveza.emlive.common.ui.ViewUtils;

/**
 * Window setup of the full-screen live pages, called after setContentView.
 */
public class ActivityHelper {

    /** Draws the page under a transparent status bar. */
    public static void init(Activity activity) {
        ViewUtils.setTranslucentStatus(activity, true);
    }

    /** As init, and the window resizes for the soft keyboard (pages with a chat input). */
    public static void setup(Activity activity) {
        init(activity);
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
