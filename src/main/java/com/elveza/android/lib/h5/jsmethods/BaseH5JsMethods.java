package com.elveza.android.lib.h5.jsmethods;

import com.elveza.android.lib.h5.module.H5Module;
import com.elveza.android.lib.h5.view.H5WebView;

/**
 * Base of the app-wide JavaScript methods of H5 pages.
 */
public abstract class BaseH5JsMethods extends H5Module {
    protected BaseH5JsMethods(H5WebView view) {
        super(view);
    }

    protected BaseH5JsMethods(H5WebView view, Class<?> methodsClass) {
        super(view, methodsClass);
    }
}
