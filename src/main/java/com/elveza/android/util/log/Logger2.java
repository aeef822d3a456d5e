package com.elveza.android.util.log;

import android.util.Log;

/**
 * Tagged logger used by many modules; writes through {@link Logger3} to logcat and the log file.
 */
public class Logger2 {

    public static void verbose(String tag, String msg) {
        Logger3.out(Log.VERBOSE, tag, msg, null);
    }

    public static void trace(String tag, String msg) {
        Logger3.out(Log.VERBOSE, tag, msg, null);
    }

    public static void b(String tag, String msg) {
        Logger3.out(Log.DEBUG, tag, msg, null);
    }

    public static void d(String tag, String msg) {
        Logger3.out(Log.DEBUG, tag, msg, null);
    }

    public static void debug(String tag, String msg) {
        Logger3.out(Log.DEBUG, tag, msg, null);
    }

    public static void logDebug(String tag, String msg) {
        Logger3.out(Log.DEBUG, tag, msg, null);
    }

    public static void print(String tag, String msg) {
        Logger3.out(Log.DEBUG, tag, msg, null);
    }

    public static void info(String tag, String msg) {
        Logger3.out(Log.INFO, tag, msg, null);
    }

    public static void log(String tag, String msg) {
        Logger3.out(Log.INFO, tag, msg, null);
    }

    public static void logEvent(String tag, String msg) {
        Logger3.out(Log.INFO, tag, msg, null);
    }

    public static void warn(String tag, String msg) {
        Logger3.out(Log.WARN, tag, msg, null);
    }

    public static void e(String tag, String msg) {
        Logger3.out(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable t) {
        Logger3.out(Log.ERROR, tag, msg, t);
    }

    public static void error(String tag, String msg) {
        Logger3.out(Log.ERROR, tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable t) {
        Logger3.out(Log.ERROR, tag, msg, t);
    }

    public static void logError(String tag, String msg) {
        Logger3.out(Log.ERROR, tag, msg, null);
    }
}
