package com.elveza.android.util.display;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.elveza.android.util.AppContextHolder;

/**
 * Converts dp and sp sizes to pixels and back, and gives the screen size, from the display
 * metrics of the given context or of the application context.
 */
public class DensityUtil {

    /** Screen width in px that {@link #scale(int)} treats as the reference. */
    private static final float BASE_SCREEN_WIDTH = 720f;

    private static DisplayMetrics metrics(Context context) {
        Context c = context != null ? context : AppContextHolder.getContext();
        return c != null ? c.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    private static int round(float px) {
        if (px == 0) {
            return 0;
        }
        int r = (int) (px + (px > 0 ? 0.5f : -0.5f));
        return r != 0 ? r : (px > 0 ? 1 : -1);
    }

    private static float dpRaw(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics(context));
    }

    private static float spRaw(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics(context));
    }

    // ---- dp to px ----

    public static int dpToPx(float dp) {
        return round(dpRaw(null, dp));
    }

    public static int dpToPx(Context context, float dp) {
        return round(dpRaw(context, dp));
    }

    /** dp to pixels, truncated, as used for offsets. */
    public static int toPixelOffset(float dp) {
        return (int) dpRaw(null, dp);
    }

    public static int dpToPxRound(float dp) {
        return Math.round(dpRaw(null, dp));
    }

    // ---- sp to px ----

    public static int sp2px(float sp) {
        return round(spRaw(null, sp));
    }

    public static int sp2px(Context context, float sp) {
        return round(spRaw(context, sp));
    }

    public static float scaleTextSize(float sp) {
        return spRaw(null, sp);
    }

    // ---- px to dp / sp ----

    public static int pxToDp(float px) {
        return pxToDp(null, px);
    }

    public static int pxToDp(Context context, float px) {
        return Math.round(px / metrics(context).density);
    }

    public static int px2sp(Context context, float px) {
        return Math.round(px / metrics(context).scaledDensity);
    }

    // ---- screen ----

    public static int getScreenWidth() {
        return metrics(null).widthPixels;
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight() {
        return metrics(null).heightPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /** Height of the system navigation bar in px, 0 where the system declares none. */
    public static int getNavigationBarHeight() {
        Context c = AppContextHolder.getContext();
        Resources res = c != null ? c.getResources() : Resources.getSystem();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** Scales a count or size given for a 720 px wide screen to the width of this screen. */
    public static int scale(int value) {
        return Math.round(value * getScreenWidth() / BASE_SCREEN_WIDTH);
    }

    /** Rounds a column width down to whole dp steps so that columns line up on every density. */
    public static int adjustWidth(int widthPx) {
        float density = metrics(null).density;
        return (int) (((int) (widthPx / density)) * density);
    }
}
