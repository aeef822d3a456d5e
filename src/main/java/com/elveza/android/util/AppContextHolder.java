package com.elveza.android.util;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context, set once by the application at start, so that code without a
 * context of its own can reach resources, preferences and system services. Given the
 * application, it also starts {@link ActivityStack}.
 */
public class AppContextHolder {

    private static Context context;

    public static void init(Context appContext) {
        if (appContext != null) {
            Context app = appContext.getApplicationContext();
            context = app != null ? app : appContext;
            if (context instanceof Application) {
                ActivityStack.register((Application) context);
            }
        }
    }

    public static Context getContext() {
        return context;
    }

}
