package com.elveza.android.h5.navigation;

/**
 * An H5 view whose navigation bar the page may hide; a hidden bar is left out of captures.
 */
public interface NavigationBarHideable {
    boolean isNavigationBarHidden();
}
