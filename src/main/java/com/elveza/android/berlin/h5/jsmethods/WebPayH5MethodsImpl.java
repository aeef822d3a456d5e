package com.elveza.android.berlin.h5.jsmethods;

import com.elveza.android.berlin.h5.model.IWebPayH5Methods;
import com.elveza.android.lib.h5.jsmethods.BaseH5JsMethods;
import com.elveza.android.lib.h5.view.H5WebView;

/**
 * The pay module of an H5 page (see {@link IWebPayH5Methods}).
 */
public class WebPayH5MethodsImpl extends BaseH5JsMethods implements IWebPayH5Methods {

    public WebPayH5MethodsImpl(H5WebView view) {
        super(view, IWebPayH5Methods.class);
    }
}
