package com.elveza.android.lib.hybrid.core.api;

import com.elveza.android.lib.hybrid.core.HybridContainer;
import com.elveza.android.lib.hybrid.core.SplashHostView;

/**
 * Finds the container that shows the current hybrid page.
 */
public interface NavigationApi {
    SplashHostView getCurrentContainer();

    HybridContainer getCurrentView();
}
