package com.elveza.android.network.log;

import android.util.Log;

/**
 * The log of the network layer: hands its lines to the callback the app sets, or to the Android
 * log while none is set.
 */
public final class NetworkLogger {

    /** Receives the network layer's log lines. */
    public interface LogCallback {
        void debug(String tag, String message);

        void error(String tag, String message, Throwable e);
    }

    private static volatile LogCallback callback;

    private NetworkLogger() {
    }

    public static void setCallback(LogCallback logCallback) {
        callback = logCallback;
    }

    public static void debug(String tag, String message) {
        LogCallback c = callback;
        if (c != null) {
            c.debug(tag, message);
        } else {
            Log.d(tag, message);
        }
    }

    public static void error(String tag, String message, Throwable e) {
        LogCallback c = callback;
        if (c != null) {
            c.error(tag, message, e);
        } else {
            Log.e(tag, message, e);
        }
    }
}
