package com.elveza.android.util.log;

import android.util.Log;

/**
 * Tagged info and error lines of the service layer, through {@link Logger3}.
 */
public class EMLogger {

    public static void log(String tag, String msg) {
        Logger3.out(Log.INFO, tag, msg, null);
    }

    public static void logError(String tag, String msg, Throwable t) {
        Logger3.out(Log.ERROR, tag, msg, t);
    }
}
