package com.elveza.android.lib.h5.presenter;

import com.elveza.android.lib.h5.view.H5WebView;

/**
 * A presenter of a web page opened by the app's H5 activity.
 */
public abstract class WebPresenter extends H5Presenter {
    protected WebPresenter(H5WebView view) {
        super(view);
    }

    protected WebPresenter(H5WebView view, Class<?> methodsClass) {
        super(view, methodsClass);
    }
}
