package com.elveza.live.ui;

import android.view.animation.Animation;

/**
 * An Animation.AnimationListener for callers that only handle the end of a view animation.
 */
public abstract class AnimationEndListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
