package com.elveza.android.util.log;

import android.util.Log;

/**
 * Debug-time info lines, through {@link Logger3}.
 */
public class DebugLog {

    public static void info(String tag, String msg) {
        Logger3.out(Log.INFO, tag, msg, null);
    }
}
