package com.elribex.android.util.haitunutil;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * Screen sizes of the whole display and layout helpers built on them.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int dpToPx(float dp) {
        return DensityUtil.dp2px(dp);
    }

    /**
     * The screen width less a margin on each side.
     */
    public static int getContentWidth(int margin) {
        return getScreenWidth() - 2 * margin;
    }

    /**
     * The size of one cell of a two-column grid with that margin on each side: half the content
     * width.
     */
    public static int getScaledSize(int margin) {
        return getContentWidth(margin) / 2;
    }

    /**
     * True when the touch lies outside the view's area on screen.
     */
    public static boolean isTouchOutside(MotionEvent event, View view) {
        if (view == null) {
            return true;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Rect rect = new Rect(location[0], location[1],
                location[0] + view.getWidth(), location[1] + view.getHeight());
        return !rect.contains((int) event.getRawX(), (int) event.getRawY());
    }
}
