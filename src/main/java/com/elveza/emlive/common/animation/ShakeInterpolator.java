package com.elveza.emlive.common.animation;

import android.view.animation.Interpolator;

/**
 * A shake: progress wobbles count times around its straight course, by the given amplitude
 * that fades out towards the end.
 */
public class ShakeInterpolator implements Interpolator {

    private final int count;
    private final float amplitude;

    public ShakeInterpolator(int count, float amplitude) {
        this.count = count;
        this.amplitude = amplitude;
    }

    @Override
    public float getInterpolation(float t) {
        return (float) (t + amplitude * Math.sin(2 * Math.PI * count * t) * (1 - t));
    }
}
