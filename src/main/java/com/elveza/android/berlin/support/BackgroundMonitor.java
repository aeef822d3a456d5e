package com.elveza.android.berlin.support;

import android.app.Application;

import com.elveza.android.util.log.Logger;

/**
 * Watches the app go to the background and come back, through {@link ActivityStack}, and logs
 * each switch with the time spent in the background.
 */
public class BackgroundMonitor extends ActivityStack.ActivityCallbackAdapter {

    private static final String TAG = "BackgroundMonitor";

    private static final BackgroundMonitor INSTANCE = new BackgroundMonitor();

    private boolean started;
    private long backgroundTime;

    private BackgroundMonitor() {
    }

    public static BackgroundMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application application) {
        if (started) {
            return;
        }
        started = true;
        ActivityStack.getInstance().init(application);
        ActivityStack.getInstance().addListener(this);
    }

    @Override
    public void onBackground() {
        backgroundTime = System.currentTimeMillis();
        Logger.debug(TAG, "app went to background");
    }

    @Override
    public void onForeground() {
        if (backgroundTime > 0) {
            Logger.debug(TAG, "app back to foreground after " + (System.currentTimeMillis() - backgroundTime) + " ms");
        }
    }
}
