package com.elribex.android.util;

import android.content.Context;

/**
 * Display sizes in pixels.
 */
public final class DisplayUtil {

    private DisplayUtil() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
