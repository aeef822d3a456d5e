package com.elveza.android.util.log;

import android.util.Log;

/**
 * Short logging helper; writes through {@link Logger3} to logcat and the log file.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Logger3.out(Log.DEBUG, tag, msg, null);
    }

    public static void debug(String msg) {
        Logger3.out(Log.DEBUG, Logger3.DEFAULT_TAG, msg, null);
    }

    public static void debug(String tag, String msg) {
        Logger3.out(Log.DEBUG, tag, msg, null);
    }

    public static void print(String tag, String msg) {
        Logger3.out(Log.DEBUG, tag, msg, null);
    }

    public static void info(String msg) {
        Logger3.out(Log.INFO, Logger3.DEFAULT_TAG, msg, null);
    }

    public static void info(String tag, String msg) {
        Logger3.out(Log.INFO, tag, msg, null);
    }

    public static void log(String msg) {
        Logger3.out(Log.INFO, Logger3.DEFAULT_TAG, msg, null);
    }

    public static void log(String tag, String msg) {
        Logger3.out(Log.INFO, tag, msg, null);
    }

    public static void e(String tag, String msg) {
        Logger3.out(Log.ERROR, tag, msg, null);
    }

    public static void error(String tag, String msg) {
        Logger3.out(Log.ERROR, tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable t) {
        Logger3.out(Log.ERROR, tag, msg, t);
    }
}
