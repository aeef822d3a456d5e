package com.elveza.orm.util;

import android.util.Log;

/**
 * Log output of the ORM, under one tag.
 */
public final class OrmLogger {
    private static final String TAG = "EmOrm";

    private OrmLogger() {
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void e(String message, Throwable e) {
        Log.e(TAG, message, e);
    }
}
