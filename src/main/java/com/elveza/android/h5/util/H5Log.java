package com.elveza.android.h5.util;

import com.elveza.android.util.log.AppLog;

/**
 * Writes the H5 layer's messages to the app log under the "[H5] " prefix.
 */
public final class H5Log {
    private H5Log() {
    }

    public static void log(String msg) {
        AppLog.write("[H5] " + msg);
    }
}
