package com.elribex.android.util;

import android.app.Application;

/**
 * Set-up that only the main process does: it registers the {@link ForegroundMonitor} with the
 * application, once.
 */
public final class MainProcessHelper {
    private static boolean initialized;

    private MainProcessHelper() {
    }

    public static synchronized void init(Application application) {
        if (initialized) {
            return;
        }
        initialized = true;
        application.registerActivityLifecycleCallbacks(ForegroundMonitor.getInstance());
    }
}
