package com.elveza.emlive.home.presenter;

/**
 * A presenter of the live home and user pages; the page releases it when it is destroyed.
 */
public interface HomePresenter {

    void release();
}
