package com.elveza.live.ui;

import android.animation.Animator;

/**
 * An Animator.AnimatorListener whose callbacks do nothing, for callers that handle only the end
 * or the start of an animator.
 */
public abstract class AnimatorEndListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
