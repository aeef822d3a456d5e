package com.elveza.android.lib.hybrid.core;

/**
 * A hybrid container that shows a splash screen while its page loads.
 */
public interface SplashHostView extends HybridContainer {
    void hideSplashScreen();

    void preventAutoHideSplashScreen();
}
