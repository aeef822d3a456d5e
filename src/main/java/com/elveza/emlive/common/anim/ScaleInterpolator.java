package com.elveza.emlive.common.anim;

/**
 * The pop of a scale animation: a damped spring past the final scale and back.
 */
public class ScaleInterpolator extends DampingInterpolator {

    public ScaleInterpolator(int count, float overshoot) {
        super(count, overshoot);
    }
}
