package com.elveza.android.lib.h5.methods;

import com.elveza.android.lib.h5.module.H5Module;
import com.elveza.android.lib.h5.view.H5WebView;

/**
 * The methods a feature module serves to an H5 page.
 */
public abstract class H5Methods extends H5Module {
    protected H5Methods(H5WebView view) {
        super(view);
    }

    protected H5Methods(H5WebView view, Class<?> methodsClass) {
        super(view, methodsClass);
    }
}
