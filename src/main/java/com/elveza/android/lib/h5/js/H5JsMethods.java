package com.elveza.android.lib.h5.js;

import com.elveza.android.lib.h5.module.H5Module;
import com.elveza.android.lib.h5.view.H5WebView;

/**
 * The JavaScript methods a module serves to an H5 page.
 */
public abstract class H5JsMethods extends H5Module {
    protected H5JsMethods(H5WebView view) {
        super(view);
    }

    protected H5JsMethods(H5WebView view, Class<?> methodsClass) {
        super(view, methodsClass);
    }
}
