package com.elveza.android.lib.h5.factory;

import com.elveza.android.lib.h5.js.H5JsMethods;
import com.elveza.android.lib.h5.view.H5View;

/**
 * Makes the JavaScript methods of an H5 page.
 */
public interface H5JsMethodsFactory extends H5MethodsFactory {
    @Override
    H5JsMethods create(H5View view);
}
