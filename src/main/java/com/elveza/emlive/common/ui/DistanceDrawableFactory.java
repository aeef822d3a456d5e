package com.elveza.emlive.common.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * The marker shown before an anchor's distance: a dot whose colour tells near (green, under
 * 1 km), middle (orange, under 10 km) and far.
 */
public class DistanceDrawableFactory {

    public static Drawable getDistanceDrawable(Context context, double distanceKm) {
        int color;
        if (distanceKm < 1) {
            color = Color.rgb(0x2E, 0xB8, 0x5C);
        } else if (distanceKm < 10) {
            color = Color.rgb(0xFF, 0x9A, 0x2E);
        } else {
            color = Color.rgb(0x9E, 0x9E, 0x9E);
        }
        int size = (int) (8 * context.getResources().getDisplayMetrics().density);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(color);
        dot.setSize(size, size);
        dot.setBounds(0, 0, size, size);
        return dot;
    }
}
