/*
 * A Scroller that multiplies the duration passed to the five-argument startScroll by durationScale
 * and truncates to int. The scale starts at 0.0.
 */
package com.elveza.android.ui;

import android.widget.Scroller;

public class ScaledScroller extends Scroller {
    private double durationScale;

    public void setDurationScale(double scale) {
        durationScale = scale;
    }

    protected ScaledScroller() {
        super(null);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, (int) (duration * durationScale));
    }
}
