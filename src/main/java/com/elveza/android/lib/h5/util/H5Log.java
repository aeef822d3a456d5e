package com.elveza.android.lib.h5.util;

import android.util.Log;

/**
 * Debug log of the H5 container, under the tag "H5".
 */
public class H5Log {
    private static final String TAG = "H5";

    protected H5Log() {
    }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
