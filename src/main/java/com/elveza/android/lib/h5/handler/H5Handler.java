package com.elveza.android.lib.h5.handler;

import com.elveza.android.lib.h5.module.H5Module;
import com.elveza.android.lib.h5.view.H5WebView;

/**
 * A handler of an H5 page: a page module that passes page calls on to another layer.
 */
public abstract class H5Handler extends H5Module {
    protected H5Handler(H5WebView view) {
        super(view);
    }

    protected H5Handler(H5WebView view, Class<?> methodsClass) {
        super(view, methodsClass);
    }
}
