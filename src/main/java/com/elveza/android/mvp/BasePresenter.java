package com.elveza.android.mvp;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Base of the presenters of the MVP pages. It holds its view and, once added as an observer of a
 * page's (custom) lifecycle, gets that page's create, resume, pause and destroy through the hooks
 * without arguments, which subclasses override.
 *
 * @param <V> the view the presenter drives
 */
public abstract class BasePresenter<V extends MvpView> implements DefaultLifecycleObserver {

    protected V view;

    protected BasePresenter(V view) {
        this.view = view;
    }

    @Override
    public final void onCreate(@NonNull LifecycleOwner owner) {
        onCreate();
    }

    @Override
    public final void onStart(@NonNull LifecycleOwner owner) {
        onStart();
    }

    @Override
    public final void onResume(@NonNull LifecycleOwner owner) {
        onResume();
    }

    @Override
    public final void onPause(@NonNull LifecycleOwner owner) {
        onPause();
    }

    @Override
    public final void onStop(@NonNull LifecycleOwner owner) {
        onStop();
    }

    /** Drops the view as the page goes, so late results reach no dead view. */
    @Override
    public final void onDestroy(@NonNull LifecycleOwner owner) {
        onDestroy();
        view = null;
    }

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
