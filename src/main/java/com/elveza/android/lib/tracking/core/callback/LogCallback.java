package com.elveza.android.lib.tracking.core.callback;

/**
 * Receives every line the tracking library logs, so the app can route it to its own log.
 */
public interface LogCallback {
    void onLog(String tag, String log);
}
