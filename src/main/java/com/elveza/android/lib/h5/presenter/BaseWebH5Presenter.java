package com.elveza.android.lib.h5.presenter;

import com.elveza.android.lib.h5.view.IH5WebView;

/**
 * Base of the presenters that get the page as an IH5WebView.
 */
public abstract class BaseWebH5Presenter extends WebPresenter {
    protected BaseWebH5Presenter(IH5WebView view) {
        super(view);
    }

    protected BaseWebH5Presenter(IH5WebView view, Class<?> methodsClass) {
        super(view, methodsClass);
    }
}
