package com.elveza.android.util.log;

/**
 * Logger of the service layer: the same calls as {@link Logger}, to logcat and the log file.
 */
public class EMLogger extends Logger {
}
