package com.elveza.android.component.core;

import android.app.Application;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.log.Logger;

/**
 * Sets up the shared components once per process (the application context holder) and notes
 * whether the app runs against the test servers. Later calls of {@link #init} do nothing.
 */
public final class ComponentManager {

    private static final ComponentManager INSTANCE = new ComponentManager();

    private boolean initialized;

    private ComponentManager() {
    }

    public static ComponentManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application application, boolean testMode) {
        if (initialized) {
            return;
        }
        if (AppContextHolder.getContext() == null) {
            AppContextHolder.init(application);
        }
        initialized = true;
        Logger.info("ComponentManager", "components ready, test mode " + testMode);
    }
}
