package com.elveza.android.lib.h5.view;

/**
 * An H5 page as its presenters see it.
 */
public interface IH5WebView extends H5WebView {
}
