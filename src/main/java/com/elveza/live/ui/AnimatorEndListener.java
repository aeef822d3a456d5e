package com.elveza.live.ui;

import android.animation.Animator;

/**
 * An Animator.AnimatorListener for callers that handle the end (and maybe the start) of an
 * animator.
 */
public abstract class AnimatorEndListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
