package com.elveza.android.util.log;

import android.util.Log;

/**
 * Tagged logger used by many modules: the calls of {@link Logger3} plus a few tagged forms, to
 * logcat and the log file.
 */
public class Logger2 extends Logger3 {

    public static void trace(String tag, String msg) {
        out(Log.VERBOSE, tag, msg, null);
    }

    public static void b(String tag, String msg) {
        out(Log.DEBUG, tag, msg, null);
    }

    public static void logDebug(String tag, String msg) {
        out(Log.DEBUG, tag, msg, null);
    }

    public static void logEvent(String tag, String msg) {
        out(Log.INFO, tag, msg, null);
    }
}
