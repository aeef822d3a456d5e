package com.elveza.android.util.log;

/**
 * Logger with and without tags: the same calls as {@link Logger3}, to logcat and the log file.
 */
public class Logger extends Logger3 {
}
