package com.elveza.android.plugin.core.init;

import android.app.Application;

import com.elveza.android.module.api.callback.BerlinCallback;
import com.elveza.android.util.log.Logger;

/**
 * Starts the core plug-in once per process and keeps the app shell's hooks for it.
 */
public final class CoreInitializer {

    private static Application application;
    private static BerlinCallback callback;

    private CoreInitializer() {
    }

    public static synchronized void init(Application app, BerlinCallback berlinCallback) {
        if (application != null) {
            return;
        }
        application = app;
        callback = berlinCallback;
        Logger.debug("CoreInitializer", "core plug-in started");
    }

    public static synchronized BerlinCallback getCallback() {
        return callback;
    }
}
