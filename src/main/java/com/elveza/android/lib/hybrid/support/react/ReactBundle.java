package com.elveza.android.lib.hybrid.support.react;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

/**
 * A loaded React bundle that can start its application in a root view.
 */
public interface ReactBundle {
    @MainThread
    void startApplication(@NonNull EMReactRootView rootView, @NonNull ReactLaunchOptions options);
}
