package com.elveza.android.h5.navigation;

import android.view.View;

/**
 * An H5 view with a navigation (title) bar of its own, which screen captures draw above the page.
 */
public interface NavigationBarOwner {
    View getNavigationBar();
}
