package com.elveza.android.mvp.segment;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.elveza.android.util.log.Logger;

/**
 * A part of a fragment's screen with its own view and logic. Registered as an observer of the
 * fragment's (custom) lifecycle, it gets the lifecycle hooks, which subclasses override; it can
 * show or hide its view.
 */
public abstract class Segment implements LifecycleObserver {

    protected final String TAG = getClass().getSimpleName();

    private final Fragment parentFragment;
    private final View view;

    public Segment(Fragment parentFragment, @NonNull View view) {
        this.parentFragment = parentFragment;
        this.view = view;
    }

    /** Where a subclass makes its presenter; the base segment has none. */
    protected void initPresenter() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        Logger.debug(TAG, "onCreate");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        Logger.debug(TAG, "onResume");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        Logger.debug(TAG, "onPause");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        Logger.debug(TAG, "onStop");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy");
    }

    public View getView() {
        return view;
    }

    protected <T extends View> T findViewById(int id) {
        return view.findViewById(id);
    }

    public Context getContext() {
        return view.getContext();
    }

    public Fragment getParentFragment() {
        return parentFragment;
    }

    public Activity getParentActivity() {
        return parentFragment == null ? null : parentFragment.getActivity();
    }

    public void show() {
        view.setVisibility(View.VISIBLE);
    }

    public void hide() {
        view.setVisibility(View.GONE);
    }
}
