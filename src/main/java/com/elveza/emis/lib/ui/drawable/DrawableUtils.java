/*
 * Builds solid-color rectangle drawables with rounded corners, taking the radii in dp and
 * converting each one to pixels through DensityUtil.
 */
package com.elveza.emis.lib.ui.drawable;

import android.graphics.drawable.GradientDrawable;

import com.elveza.android.util.display.DensityUtil;

public class DrawableUtils {

    /**
     * One radius, in dp, is applied to all four corners, and color becomes the single solid fill.
     */
    public static GradientDrawable createRoundedDrawable(int cornerRadius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable.setCornerRadius(DensityUtil.dpToPx(cornerRadius));
        drawable.setColor(color);
        return drawable;
    }

    /**
     * The parameters list both left corners before both right ones, unlike the clockwise order of
     * the radii array below; for example, topLeft=8, bottomLeft=0, topRight=8, bottomRight=0
     * rounds only the top edge.
     */
    public static GradientDrawable createCornerDrawable(int topLeft, int bottomLeft, int topRight, int bottomRight, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // Radii go clockwise from the top-left corner, each corner as an x/y pair
        drawable.setCornerRadii(new float[]{DensityUtil.dpToPx((float) topLeft), DensityUtil.dpToPx((float) topLeft), DensityUtil.dpToPx((float) topRight), DensityUtil.dpToPx((float) topRight), DensityUtil.dpToPx((float) bottomRight), DensityUtil.dpToPx((float) bottomRight), DensityUtil.dpToPx((float) bottomLeft), DensityUtil.dpToPx((float) bottomLeft)});
        drawable.setColor(color);
        return drawable;
    }
}
