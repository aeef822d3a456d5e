package com.elribex.android.util;

import android.content.Context;

/**
 * Screen height in pixels.
 */
public final class ScreenUtil {

    private ScreenUtil() {
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
