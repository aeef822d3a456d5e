package com.soltetra.util;

import android.util.Log;

/**
 * Debug log of the video-call screens.
 */
public class DebugLog {

    private static final String TAG = "soltetra";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
