package com.elveza.android.berlin.h5.model;

import com.elveza.android.lib.h5.H5Bridge;

/**
 * H5 bridge of the pay pages. The pages reach the app through the shared bridges; this interface
 * names the pay module to the H5 manager.
 */
@H5Bridge
public interface IWebPayH5Methods {
}
