package com.elveza.android.util.log;

/**
 * Short logging helper: the same calls as {@link Logger}, to logcat and the log file.
 */
public class LogUtil extends Logger {
}
