package com.elveza.android.lib.h5.factory;

import com.elveza.android.lib.h5.module.H5Module;
import com.elveza.android.lib.h5.view.H5View;

/**
 * Makes, for each H5 page, the module that serves one methods interface. The other factory types
 * narrow what they make.
 */
public interface H5MethodsFactory {
    H5Module create(H5View view);

    Class getH5JsMethodsClass();
}
