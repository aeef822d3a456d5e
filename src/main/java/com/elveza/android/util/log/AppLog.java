package com.elveza.android.util.log;

import android.util.Log;

/**
 * Writes one untagged app line (web view console output and the like) through {@link Logger}.
 */
public class AppLog {

    public static void write(String msg) {
        Logger.out(Log.INFO, "AppLog", msg, null);
    }
}
