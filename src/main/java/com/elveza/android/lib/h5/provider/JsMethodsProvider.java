package com.elveza.android.lib.h5.provider;

import com.elveza.android.lib.h5.factory.H5MethodsFactory;
import com.elveza.android.lib.h5.jsmethods.BaseH5JsMethods;
import com.elveza.android.lib.h5.view.H5View;

/**
 * Makes app-wide JavaScript methods for each H5 page.
 */
public interface JsMethodsProvider extends H5MethodsFactory {
    @Override
    BaseH5JsMethods create(H5View view);
}
