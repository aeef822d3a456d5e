package com.elveza.android.h5.provider;

import android.view.View;

/**
 * An H5 page with a native view above its content (its title bar), which screenshots of the page
 * include.
 */
public interface ContentViewProvider {
    View getContentView();
}
