package com.elveza.keyboard.base;

import android.content.Context;

/**
 * Keeps the application context the trade keyboards were first shown with.
 */
public class KeyboardInitializer {
    private static Context appContext;

    public static void init(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context getContext() {
        return appContext;
    }
}
