package com.elveza.android.base.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.elveza.emis.lib.ui.titlebar.EMBaseTitleBar;

/**
 * Base for list pages with a title bar whose refresh icon turns while data loads.
 */
public abstract class TitleBarFragment extends AbsFragment {

    /** The number of rows the list holds in all. */
    protected int totalCount;

    /** Shows the title and makes the back button go back, as the page's title bar does by default. */
    protected void setupTitleBar(EMBaseTitleBar titleBar, String title) {
        if (titleBar == null) {
            return;
        }
        titleBar.setTitleText(title);
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) {
                    mActivity.onBackPressed();
                }
            }
        });
    }

    /**
     * Starts the refresh icon of the page's title bar turning: the secondary right button when it
     * shows an icon, else the right button.
     */
    protected void showLoading() {
        EMBaseTitleBar titleBar = findTitleBar(getView());
        if (titleBar == null) {
            return;
        }
        View secondary = titleBar.getRightSecondaryCtv();
        if (secondary == null) {
            showRightCtv(titleBar.getRightCtv());
        } else if (secondary.getVisibility() == View.VISIBLE
                && (titleBar.getRightSecondaryCtv().getText() == null
                || titleBar.getRightSecondaryCtv().getText().length() == 0)) {
            showRightCtv(secondary);
        }
    }

    /** Turns the view until {@link #hideRightCtv(View)}. */
    protected void showRightCtv(View view) {
        if (view == null) {
            return;
        }
        if (view.getAnimation() != null) {
            view.getAnimation().startNow();
        } else {
            RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setRepeatMode(Animation.RESTART);
            rotate.setInterpolator(new LinearInterpolator());
            rotate.setDuration(700);
            view.startAnimation(rotate);
        }
    }

    protected void hideRightCtv(View view) {
        if (view != null && view.getAnimation() != null) {
            view.getAnimation().cancel();
        }
    }

    private static EMBaseTitleBar findTitleBar(View view) {
        if (view instanceof EMBaseTitleBar) {
            return (EMBaseTitleBar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EMBaseTitleBar found = findTitleBar(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
