package com.elveza.android.lib.tracking.core.log;

import android.util.Log;

import com.elveza.android.lib.tracking.core.callback.LogCallback;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The library's log: in test mode each line goes to logcat and to every registered
 * {@link LogCallback}; otherwise nothing is logged.
 */
public class LogUtils {

    private static final String TAG = "EMTrack";

    private static final CopyOnWriteArrayList<LogCallback> callbacks = new CopyOnWriteArrayList<>();

    /** Test mode, set by {@code TrackManager.Builder.setTestMode}. */
    public static volatile boolean enabled;

    public static void addCallback(LogCallback callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    public static void log(String msg) {
        if (!enabled) {
            return;
        }
        Log.d(TAG, String.valueOf(msg));
        for (LogCallback callback : callbacks) {
            try {
                callback.onLog(TAG, msg);
            } catch (Throwable ignored) {
            }
        }
    }
}
