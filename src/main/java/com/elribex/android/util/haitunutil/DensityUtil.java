package com.elribex.android.util.haitunutil;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp to pixel conversion with the display density, and screen sizes.
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    /**
     * Rounded to the nearest pixel: 10 dp at density 3 gives 30.
     */
    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }


    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
