/*
 * Outside code: a working replacement for JLog (com.jiongbull.jlog), which no registry serves,
 * written from its callers in this project.
 */
package com.jiongbull.jlog.constant;

import android.util.Log;

/**
 * Replacement for JLog's LogLevel (JLog is not served): the levels a line can be logged at, each
 * with the logcat priority it prints with. NETWORK marks network traffic and prints as INFO.
 */
public enum LogLevel {
    VERBOSE(Log.VERBOSE),
    DEBUG(Log.DEBUG),
    INFO(Log.INFO),
    WARN(Log.WARN),
    ERROR(Log.ERROR),
    WTF(Log.ASSERT),
    NETWORK(Log.INFO);

    private final int priority;

    LogLevel(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }
}
