package com.elveza.android.util.log;

import android.util.Log;

/**
 * Tagged info and error lines, through {@link Logger3}.
 */
public class LogHelper {

    public static void log(String tag, String msg) {
        Logger3.out(Log.INFO, tag, msg, null);
    }

    public static void error(String tag, String msg) {
        Logger3.out(Log.ERROR, tag, msg, null);
    }
}
