package com.elveza.android.lib.h5.presenter;

import com.elveza.android.lib.h5.view.H5View;

/**
 * Base of the presenters that get the whole H5View.
 */
public abstract class BaseH5Presenter extends BaseWebH5Presenter {
    protected BaseH5Presenter(H5View view) {
        super(view);
    }

    protected BaseH5Presenter(H5View view, Class<?> methodsClass) {
        super(view, methodsClass);
    }
}
