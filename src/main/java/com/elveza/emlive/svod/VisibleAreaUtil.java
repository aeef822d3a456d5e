package com.elveza.emlive.svod;

import android.graphics.Rect;
import android.view.View;

/**
 * Measures how much of a view is on screen, for starting list videos only when fully shown.
 */
public class VisibleAreaUtil {

    /**
     * @return the visible share of the view's height in percent (0 to 100); 0 when it is not
     * shown at all or has no height
     */
    public static int visibleArea(View view) {
        if (view == null || view.getHeight() <= 0 || !view.isShown()) {
            return 0;
        }
        Rect rect = new Rect();
        if (!view.getLocalVisibleRect(rect)) {
            return 0;
        }
        return rect.height() * 100 / view.getHeight();
    }
}
