package com.elribex.android.util.haitunutil;

import android.content.Context;

/**
 * The live module's log calls, written through {@link LogUtils}: d/debug/log at debug level,
 * i/info/logMessage/logWithTag at info, trace at verbose, warn, and e/error/logError/logException
 * at error level.
 */
public final class LogUtil {

    private LogUtil() {
    }

    /**
     * Sets up file logging under the given folder name, see {@link LogUtils#init}.
     */
    public static void init(String parentDir, Context context, boolean isDebug) {
        LogUtils.init(parentDir, context, isDebug);
    }

    /** The chat box's debug command: turns file logging on, see {@link LogUtils#enableFileDebug}. */
    public static void flush() {
        LogUtils.enableFileDebug();
    }

    public static void setUserName(String userName) {
        LogUtils.setUserName(userName);
    }

    public static void trace(String message) {
        LogUtils.verbose(message);
    }

    public static void d(String tag, String message) {
        LogUtils.debug(tag, message);
    }

    public static void debug(String tag, String message) {
        LogUtils.debug(tag, message);
    }

    public static void log(String message) {
        LogUtils.debug(message);
    }

    public static void log(String tag, String message) {
        LogUtils.debug(tag, message);
    }

    public static void i(String tag, String message) {
        LogUtils.info(tag, message);
    }

    public static void info(String message) {
        LogUtils.info(message);
    }

    public static void info(String tag, String message) {
        LogUtils.info(tag, message);
    }

    public static void logMessage(String message) {
        LogUtils.info(message);
    }

    public static void logWithTag(String tag, String message) {
        LogUtils.info(tag, message);
    }

    public static void warn(String message) {
        LogUtils.warn(message);
    }

    public static void warn(String tag, String message) {
        LogUtils.warn(tag, message);
    }

    public static void e(String message) {
        LogUtils.error(message);
    }

    public static void e(String tag, String message) {
        LogUtils.error(tag, message);
    }

    public static void error(String message) {
        LogUtils.error(message);
    }

    public static void error(String tag, String message) {
        LogUtils.error(tag, message);
    }

    public static void logError(String message, Throwable throwable) {
        LogUtils.error(null, throwable, message);
    }

    public static void logException(String message, Throwable throwable) {
        LogUtils.error(null, throwable, message);
    }
}
