package com.elveza.android.lib.h5.view;

/**
 * An H5 page as its hybrid handlers see it.
 */
public interface H5Container extends IH5WebView {
}
