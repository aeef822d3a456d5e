package com.elveza.emlive.common.anim;

import android.view.animation.Interpolator;

/**
 * A damped spring: runs to the end, overshoots it by the given fraction, and settles after the
 * given number of swings.
 */
public class DampingInterpolator implements Interpolator {

    private final int count;
    private final float decay;

    public DampingInterpolator(int count, float overshoot) {
        this.count = Math.max(1, count);
        // The first swing past the end (at t = 1 / (2 * count)) reaches 1 + overshoot.
        this.decay = (float) (-2 * this.count * Math.log(Math.max(0.01f, overshoot)));
    }

    @Override
    public float getInterpolation(float t) {
        if (t >= 1f) {
            return 1f;
        }
        return (float) (1 - Math.exp(-decay * t) * Math.cos(2 * Math.PI * count * t));
    }
}
