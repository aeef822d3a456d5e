package com.elveza.android.berlin.h5.impl;

import com.elveza.android.berlin.h5.model.IWebFundTradeH5Methods;
import com.elveza.android.lib.h5.methods.H5Methods;
import com.elveza.android.lib.h5.view.H5WebView;

/**
 * The fund trade module of an H5 page (see {@link IWebFundTradeH5Methods}).
 */
public class WebFundTradeH5Methods extends H5Methods implements IWebFundTradeH5Methods {

    public WebFundTradeH5Methods(H5WebView view) {
        super(view, IWebFundTradeH5Methods.class);
    }
}
