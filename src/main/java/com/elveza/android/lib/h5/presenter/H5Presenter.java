package com.elveza.android.lib.h5.presenter;

import com.elveza.android.lib.h5.module.H5Module;
import com.elveza.android.lib.h5.view.H5WebView;

/**
 * A presenter of an H5 page: a page module that drives the page from the app side.
 */
public abstract class H5Presenter extends H5Module {
    protected H5Presenter(H5WebView view) {
        super(view);
    }

    protected H5Presenter(H5WebView view, Class<?> methodsClass) {
        super(view, methodsClass);
    }
}
