package com.elribex.android.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners when the app comes to the foreground (its first activity starts) and when it
 * goes to the background (its last started activity stops). It counts activities once
 * {@link MainProcessHelper#init(Application)} has registered it with the application.
 */
public final class ForegroundMonitor implements Application.ActivityLifecycleCallbacks {
    private static final ForegroundMonitor INSTANCE = new ForegroundMonitor();

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private int startedCount;

    private ForegroundMonitor() {
    }

    public static ForegroundMonitor getInstance() {
        return INSTANCE;
    }

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public boolean isForeground() {
        return startedCount > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedCount++ == 0) {
            for (Listener listener : listeners) {
                listener.onChangeToForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0 && --startedCount == 0) {
            for (Listener listener : listeners) {
                listener.onChangeToBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * Called on the main thread.
     */
    public interface Listener {
        void onChangeToForeground();

        void onChangeToBackground();
    }
}
