/*
 * Pairs one React instance with a default component and starts applications in root views, using
 * the default when the launch options give a blank component name.
 */
package com.elveza.android.lib.hybrid.support.react;

import androidx.annotation.NonNull;

import com.facebook.react.ReactInstanceManager;

/**
 * The ready React instance of a host with the component it starts when the launch options name
 * none.
 */
public class ReactRuntime implements ReactBundle {
    private final ReactInstanceManager reactInstanceManager;
    private final String mainComponent;

    ReactRuntime(ReactInstanceManager reactInstanceManager, String mainComponent) {
        this.reactInstanceManager = reactInstanceManager;
        this.mainComponent = mainComponent;
    }

    public String getMainComponent() {
        return mainComponent;
    }

    @Override
    public void startApplication(@NonNull EMReactRootView rootView, @NonNull ReactLaunchOptions options) {
        String component = options.getComponentName();
        // A null, empty or whitespace-only name such as "  " falls back to mainComponent; any
        // other name is passed on as given, untrimmed.
        if (component == null || component.trim().length() == 0) {
            component = mainComponent;
        }
        rootView.startReactApplication(reactInstanceManager, component, options.getExtras());
    }
}
