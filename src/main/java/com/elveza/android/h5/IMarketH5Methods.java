package com.elveza.android.h5;

import com.elveza.android.lib.h5.H5Bridge;

/**
 * The JavaScript interface of the market (quotes) module in H5 pages; the page finds it under
 * this interface's name.
 */
@H5Bridge
public interface IMarketH5Methods {
}
