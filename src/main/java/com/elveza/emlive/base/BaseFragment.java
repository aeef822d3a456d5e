/*
 * Fragment base that times each visible period and reports stay time to StatisticsManager, on
 * pause and whenever the fragment is hidden or shown. It can replace transition animations with
 * the no_anim resource, fills a missing root background from the theme's window background, and
 * makes the root view clickable.
 */
package com.elveza.emlive.base;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elveza.emlive.R;
import com.elveza.emlive.common.statistics.StatisticsManager;
import com.elveza.emlive.common.widget.SwipeBackLayout;
import com.elveza.emlive.sdk.statistics.model.SessionDataObject;

/**
 * 此类仅为了需要全应用范围内的Fragment重用
 *
 */
public class BaseFragment extends Fragment {

    // 为true时以空动画代替默认的转场动画
    public boolean animationEnabled = false;

    //SessionDataObject对象
    protected SessionDataObject sessionData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded once here and returned for both enter and exit transitions while animationEnabled
        // is true.
        slideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.no_anim);
        initHook();
        sessionData = new SessionDataObject();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding ends a stay period and showing starts a new one, so fragments switched with
        // show/hide are timed like pause/resume; stay time is whole seconds, 4999 ms giving "4".
        if (hidden) {
            sessionData.setSessionStayTime("" + (System.currentTimeMillis() - sessionData.getSessionSartTime()) / 1000L);
            StatisticsManager.getInstance().putSessionData(sessionData);
        } else {
            sessionData.setSessionSartTime(System.currentTimeMillis());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        sessionData.setSessionSartTime(System.currentTimeMillis());
    }

    @Override
    public void onPause() {
        super.onPause();
        sessionData.setSessionStayTime("" + (System.currentTimeMillis() - sessionData.getSessionSartTime()) / 1000L);
        StatisticsManager.getInstance().putSessionData(sessionData);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View content = getView();
        boolean isSwipeBack = content instanceof SwipeBackLayout;
        // A SwipeBackLayout root keeps its own background and its first child gets the theme
        // background instead; an existing background is never replaced.
        if (!isSwipeBack && content != null && content.getBackground() == null) {
            content.setBackgroundResource(getWindowBackgroundResId());
        } else if (isSwipeBack) {
            SwipeBackLayout swipeBackLayout = (SwipeBackLayout) content;
            View innerView = swipeBackLayout.getChildAt(0);
            if (innerView != null && innerView.getBackground() == null) {
                innerView.setBackgroundResource(getWindowBackgroundResId());
            }
        }
        assert content != null;
        if (content != null) {
            // A clickable root consumes taps on empty areas, so they do not fall through to views
            // underneath this fragment.
            content.setClickable(true);
        }
    }

    private Animation slideAnimation;

    @Override
    public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {
        if (animationEnabled) {
            return slideAnimation;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    private void initHook() {
    }

    /**
     * Needs an attached activity; returns 0 when the theme's windowBackground is not a resource,
     * and setBackgroundResource(0) then leaves no background.
     */
    protected int getWindowBackgroundResId() { // 主题的windowBackground资源
        TypedArray a = getActivity().getTheme().obtainStyledAttributes(new int[]{
                android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();
        return background;
    }
}
