package com.elveza.android.lib.tracking.core.log;

import android.util.Log;

import com.elveza.android.lib.tracking.core.callback.LogCallback;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The library's log: each line goes to logcat and to every registered {@link LogCallback}.
 */
public class LogUtils {

    private static final String TAG = "EMTrack";

    private static final CopyOnWriteArrayList<LogCallback> callbacks = new CopyOnWriteArrayList<>();

    public static void addCallback(LogCallback callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
        for (LogCallback callback : callbacks) {
            try {
                callback.onLog(TAG, msg);
            } catch (Throwable ignored) {
            }
        }
    }
}
