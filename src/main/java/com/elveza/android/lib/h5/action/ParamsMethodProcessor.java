package com.elveza.android.lib.h5.action;

import com.elveza.android.lib.h5.handler.H5Handler;
import com.elveza.android.lib.h5.view.H5WebView;

/**
 * A handler whose page methods carry their parameters as one JSON string.
 */
public abstract class ParamsMethodProcessor extends H5Handler {
    protected ParamsMethodProcessor(H5WebView view, Class<?> methodsClass) {
        super(view, methodsClass);
    }
}
