/*
 * Funnels every public call into out(), which fills in a missing tag or message, prints one logcat
 * entry at the chosen priority and passes the same line to LogPaths.write for the daily file. The
 * public methods differ only in priority, whether the tag falls back to EM, and whether a
 * Throwable is attached. Several names are therefore interchangeable, such as d, debug, logDebug
 * and print at DEBUG. Empty subclasses like LogUtil and DebugLog reach these same static methods.
 */
package com.elveza.android.util.log;

import android.util.Log;

/**
 * The app's main logger, with and without tags: every call goes to logcat under its tag and, while
 * {@link LogPaths} says so, to the log file. Methods without a tag use {@link #DEFAULT_TAG}.
 */
public class Logger {

    /**
     * Used when a caller passes no tag, a null tag or an empty one.
     */
    public static final String DEFAULT_TAG = "EM";

    /**
     * Package-private so that AppLog in this package can write at a chosen priority; every public
     * method here ends in this call.
     */
    static void out(int priority, String tag, String msg, Throwable t) {
        String safeTag = tag == null || tag.isEmpty() ? DEFAULT_TAG : tag;
        String safeMsg = msg == null ? "null" : msg;
        // Logcat gets the stack trace inside its message, while the file call below gets the plain
        // message and the Throwable separately, because LogPaths.write appends the trace itself,
        // so the trace appears once in each sink.
        if (t != null) {
            safeMsg = safeMsg + '\n' + Log.getStackTraceString(t);
        }
        Log.println(priority, safeTag, safeMsg);
        // LogPaths.write skips the line when file logging is off, the session is inactive or no
        // log folder was set up, so calls made before LogPaths.init reach logcat only.
        LogPaths.write(levelName(priority), safeTag, msg == null ? "null" : msg, t);
    }

    /**
     * Letter written into file lines; any priority other than VERBOSE, DEBUG, INFO or WARN,
     * Log.ASSERT included, is recorded as E.
     */
    private static String levelName(int priority) {
        switch (priority) {
            case Log.VERBOSE: return "V";
            case Log.DEBUG: return "D";
            case Log.INFO: return "I";
            case Log.WARN: return "W";
            default: return "E";
        }
    }

    /**
     * A null Throwable gives "null", and so does one whose getMessage() is null, through
     * String.valueOf.
     */
    private static String text(Throwable t) {
        return t == null ? "null" : String.valueOf(t.getMessage());
    }

    // ---- verbose / debug ----

    public static void verbose(String tag, String msg) {
        out(Log.VERBOSE, tag, msg, null);
    }

    public static void trace(String msg) {
        out(Log.VERBOSE, DEFAULT_TAG, msg, null);
    }

    public static void trace(String tag, String msg) {
        out(Log.VERBOSE, tag, msg, null);
    }

    public static void d(String msg) {
        out(Log.DEBUG, DEFAULT_TAG, msg, null);
    }

    public static void d(String tag, String msg) {
        out(Log.DEBUG, tag, msg, null);
    }

    public static void debug(String msg) {
        out(Log.DEBUG, DEFAULT_TAG, msg, null);
    }

    public static void debug(String tag, String msg) {
        out(Log.DEBUG, tag, msg, null);
    }

    public static void logDebug(String msg) {
        out(Log.DEBUG, DEFAULT_TAG, msg, null);
    }

    public static void logDebug(String tag, String msg) {
        out(Log.DEBUG, tag, msg, null);
    }

    public static void print(String msg) {
        out(Log.DEBUG, DEFAULT_TAG, msg, null);
    }

    public static void print(String tag, String msg) {
        out(Log.DEBUG, tag, msg, null);
    }

    // ---- info ----

    public static void i(String tag, String msg) {
        out(Log.INFO, tag, msg, null);
    }

    public static void info(String msg) {
        out(Log.INFO, DEFAULT_TAG, msg, null);
    }

    public static void info(String tag, String msg) {
        out(Log.INFO, tag, msg, null);
    }

    public static void logEvent(String tag, String msg) {
        out(Log.INFO, tag, msg, null);
    }

    public static void log(String msg) {
        out(Log.INFO, DEFAULT_TAG, msg, null);
    }

    public static void log(String tag, String msg) {
        out(Log.INFO, tag, msg, null);
    }

    /**
     * Unlike the one- and two-argument log overloads, which use INFO, this one logs at ERROR
     * because it carries a Throwable.
     */
    public static void log(String tag, String msg, Throwable t) {
        out(Log.ERROR, tag, msg, t);
    }

    /**
     * The Throwable's message becomes the text and its stack trace follows; log(null) still writes
     * an ERROR line reading "null".
     */
    public static void log(Throwable t) {
        out(Log.ERROR, DEFAULT_TAG, text(t), t);
    }

    // ---- warn ----

    public static void warn(String msg) {
        out(Log.WARN, DEFAULT_TAG, msg, null);
    }

    public static void warn(String tag, String msg) {
        out(Log.WARN, tag, msg, null);
    }

    public static void logWarn(String msg) {
        out(Log.WARN, DEFAULT_TAG, msg, null);
    }

    /** A basic (non-queue) request that failed. */
    public static void logBasicFail(String msg) {
        // The fixed tag lets failed basic requests be filtered apart from queued ones, which are
        // logged under QueueRequest.
        out(Log.WARN, "BasicRequest", msg, null);
    }

    /** A queued request that failed. */
    public static void logQueueFail(String msg) {
        out(Log.WARN, "QueueRequest", msg, null);
    }

    // ---- error ----

    public static void e(String tag, String msg) {
        out(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable t) {
        out(Log.ERROR, tag, msg, t);
    }

    public static void error(String msg) {
        out(Log.ERROR, DEFAULT_TAG, msg, null);
    }

    public static void error(Throwable t) {
        out(Log.ERROR, DEFAULT_TAG, text(t), t);
    }

    public static void error(String tag, String msg) {
        out(Log.ERROR, tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable t) {
        out(Log.ERROR, tag, msg, t);
    }

    public static void logError(String tag, String msg) {
        out(Log.ERROR, tag, msg, null);
    }

    public static void logError(String tag, String msg, Throwable t) {
        out(Log.ERROR, tag, msg, t);
    }

    public static void exception(String tag, String msg, Throwable t) {
        out(Log.ERROR, tag, msg, t);
    }

    public static void reportError(String tag, String msg, Throwable t) {
        out(Log.ERROR, tag, msg, t);
    }

    public static void logException(Throwable t) {
        out(Log.ERROR, DEFAULT_TAG, text(t), t);
    }

    /**
     * This overload takes no Throwable, so only the message is written, at ERROR.
     */
    public static void logException(String tag, String msg) {
        out(Log.ERROR, tag, msg, null);
    }

    public static void logException(String tag, String msg, Throwable t) {
        out(Log.ERROR, tag, msg, t);
    }

    public static void logThrowable(Throwable t) {
        out(Log.ERROR, DEFAULT_TAG, text(t), t);
    }

    public static void logThrowable(String tag, String msg, Throwable t) {
        out(Log.ERROR, tag, msg, t);
    }
}
