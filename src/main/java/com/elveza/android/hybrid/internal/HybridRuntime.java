package com.elveza.android.hybrid.internal;

import android.app.Application;

import com.elveza.android.util.AppContextHolder;

/**
 * The hybrid layer's hold on the application: set first when the hybrid module starts, so that
 * the hybrid modules, which reach the app through AppContextHolder, have it before any page runs.
 */
public final class HybridRuntime {
    private static Application application;

    private HybridRuntime() {
    }

    static void init(Application app) {
        application = app;
        if (AppContextHolder.getContext() == null) {
            AppContextHolder.init(app);
        }
    }

    public static Application getApplication() {
        return application;
    }
}
