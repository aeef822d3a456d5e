package com.elveza.android.util.log;

/**
 * Tagged info and error lines: the same calls as {@link Logger}, to logcat and the log file.
 */
public class LogHelper extends Logger {
}
