package com.elveza.android.lib.h5.view;

/**
 * An H5 page as the presenters made by an H5PresenterFactory see it.
 */
public interface H5PresenterView extends IH5WebView {
}
