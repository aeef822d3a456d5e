package com.elveza.android.util.log;

/**
 * Debug-time info lines: the same calls as {@link Logger}, to logcat and the log file.
 */
public class DebugLog extends Logger {
}
