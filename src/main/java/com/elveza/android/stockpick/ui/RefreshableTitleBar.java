/*
 * Adds two right-side buttons to the title bar: the primary one opens the search activity, the
 * secondary one spins its refresh icon and then calls the registered listener, if any. The spin
 * repeats indefinitely until resumeState() cancels it, and a later refresh tap restarts the same
 * animation object.
 */
package com.elveza.android.stockpick.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.elveza.android.stock.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;

public class RefreshableTitleBar extends EMTitleBar {

    private OnRefreshListener refreshListener;

    public RefreshableTitleBar(Context context) {
        this(context, null);
    }

    public RefreshableTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshableTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor reaches this one, so the buttons are always set up.
        setupButtons();
    }

    private void setupButtons() {
        setRightDrawable(ResourceUtil.getDrawable(R.drawable.selector_ic_search))
                .setRightCtvOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // The target is named by a class-name string, so a renamed or missing
                        // activity is not caught at compile time.
                        intent.setClassName(getContext(), "com.elveza.android.berlin.activity.SearchActivity");
                        getContext().startActivity(intent);
                    }
                });

        setRightSecondaryDrawable(ResourceUtil.getDrawable(R.drawable.selector_ic_refresh))
                .getRightSecondaryCtv()
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The icon spins before the listener runs, so it turns even when no
                        // listener is set.
                        spinRefreshIcon();
                        if (refreshListener != null) {
                            refreshListener.onRefresh();
                        }
                    }
                });
    }

    /**
     * The first spin creates an endless 700 ms linear rotation pivoting on fractions of the icon's
     * own width and height; later calls restart the animation already attached to the view.
     */
    private void spinRefreshIcon() {
        View view = getRightSecondaryCtv();
        if (view == null) {
            return;
        }
        Animation animation;
        if (view.getAnimation() != null) {
            animation = view.getAnimation();
            animation.startNow();
        } else {
            animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.4596354f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.RESTART);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(700L);
            view.startAnimation(animation);
        }
    }

    /**
     * Cancels the spin but leaves the animation attached, which is what lets spinRefreshIcon
     * restart it later.
     */
    public void resumeState() {
        View view = getRightSecondaryCtv();
        if (view == null) {
            return;
        }
        Animation animation = view.getAnimation();
        if (animation != null) {
            animation.cancel();
        }
    }

    /**
     * Only one listener is kept; a new one replaces it and null disables the callback.
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
