/*
 * Drives the background color or the alpha of a title view and an optional second view from a
 * scroll position. Callers set the views, base color, scroll range and offset, fade mode and
 * effect type with chained setters, then call apply. apply turns the offset into a fraction from 0
 * to 1 and either sets both views' alpha to it or repaints their backgrounds with the base color
 * at that alpha. lastColor holds the last color painted, so apply repaints only when the color
 * changes.
 */
package com.elveza.emis.lib.ui.titlebar;

import android.content.Context;
import android.view.View;

import com.elveza.android.util.StatusBarUtil;
import com.elveza.emis.lib.ui.R;

public class TitleBarStyler {

    /**
     * Default fadeMode value and the only mode apply computes; with any other mode the fraction
     * stays 1, fully opaque.
     */
    private static final int FADE_SCROLL = 0;

    /**
     * effectType defaults to 0, so the color effect is used unless EFFECT_FADE is set; any other
     * value makes apply change nothing.
     */
    private static final int EFFECT_COLOR = 0;
    private static final int EFFECT_FADE = 1;

    private View titleView;
    private View secondView;

    private int color;
    private int scrollRange;
    private int scrollOffset;
    private int fadeMode;
    private int lastColor;
    private boolean statusBarPadding;
    private int effectType;

    public TitleBarStyler setTitleView(View titleView) {
        this.titleView = titleView;
        return this;
    }

    public TitleBarStyler setSecondView(View titleView) {
        this.secondView = titleView;
        return this;
    }

    /**
     * Paints both views at once and resets lastColor, so a later apply repaints only if the faded
     * color differs from this one; views must be set before this call to be painted.
     */
    public TitleBarStyler setColor(int color) {
        this.color = color;
        this.lastColor = color;
        if (this.titleView != null )
            this.titleView.setBackgroundColor(color);
        if (this.secondView != null )
            this.secondView.setBackgroundColor(color);
        return this;
    }

    public void setStatusBarPadding(boolean statusBarPadding) {
        this.statusBarPadding = statusBarPadding;
    }

    /**
     * Stored as an absolute value, so a range of -600 acts as 600.
     */
    public TitleBarStyler setScrollRange(int range) {
        this.scrollRange = Math.abs(range);
        return this;
    }

    public TitleBarStyler setFadeMode(int mode) {
        fadeMode = mode;
        return this;
    }

    public TitleBarStyler setEffectType(int effectType) {
        this.effectType = effectType;
        return this;
    }

    /**
     * Stored as an absolute value, so an offset of -300 acts as 300 and the offset is never
     * negative in apply.
     */
    public TitleBarStyler setScrollOffset(int offset) {
        this.scrollOffset = Math.abs(offset);
        return this;
    }

    /**
     * In FADE_SCROLL mode titleView must be set, because its context supplies the dimensions.
     */
    public void apply() {
        float f = 1;
        switch (fadeMode) {
            case FADE_SCROLL:
                // Fade in over the scroll distance that remains below the title bar.
                Context context = titleView.getContext();
                // Height covered by the bar: the titlebar_height dimension, plus the status bar
                // height when statusBarPadding is set.
                int contentHeight = context.getResources().getDimensionPixelSize(
                        R.dimen.titlebar_height) + (statusBarPadding ? StatusBarUtil.getStatusBarHeight(context) : 0);

                // Example: range 600 and bar height 150 leave a fade distance of 450; offset 225
                // gives f 0.5, offset 450 or more gives 1. When the range is no larger than the
                // bar height, the non-negative offset already meets the bound, so f is 1 and no
                // division by zero happens.
                if (scrollRange <= 0 || scrollOffset >= scrollRange - contentHeight)
                    f = 1;
                else
                    f = Math.min(1f, (float) scrollOffset / (scrollRange - contentHeight));
        }

        switch (effectType) {
            case EFFECT_FADE:
                if (titleView != null)
                    titleView.setAlpha(f);
                if (secondView != null)
                    secondView.setAlpha(f);
                break;
            case EFFECT_COLOR:
                // Replaces the alpha byte of color with f, e.g. f 0.5 gives alpha 127.
                int newColor = withAlpha(f, color);
                if (lastColor != newColor) {
                    if (titleView != null)
                        titleView.setBackgroundColor(newColor);
                    if (secondView != null)
                        secondView.setBackgroundColor(newColor);
                    lastColor = newColor;
                }
                break;
        }
    }

    public static int withAlpha(float f, int i) {
        // Truncates toward zero, then clamps so an f outside 0 to 1 still yields a valid alpha
        // byte; the addition below acts as a bitwise OR because the alpha and RGB bits do not
        // overlap.
        int alpha = (int) (f * 255);
        alpha = Math.min(255, Math.max(0, alpha));
        return (alpha << 24) + (i & 0xFFFFFF);
    }
}
