package com.elveza.emlifecycle_api;

/**
 * A generated binder ("...$$PresenterBinder") that ties a provider's presenters to its life
 * cycle (see {@link LifeCycleBinder}).
 */
public interface LifeCyclePresenter {

    void bind(Object provider);

    void onStart();

    void onStop();

    void onDestroy();
}
