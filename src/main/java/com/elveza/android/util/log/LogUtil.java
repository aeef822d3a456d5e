package com.elveza.android.util.log;

/**
 * Short logging helper: the same calls as {@link Logger3}, to logcat and the log file.
 */
public class LogUtil extends Logger3 {
}
