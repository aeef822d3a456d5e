package com.elveza.android.util;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Drives the automatic refresh of the self-stock pages: while listeners are registered it tells
 * them every {@link #REFRESH_INTERVAL_MS} ms that an automatic (not clicked) refresh is due.
 */
public class RefreshManager {

    public static final long REFRESH_INTERVAL_MS = 15000L;

    /** Told of each refresh; {@code isClickRefresh} is false for the automatic ones. */
    public interface RefreshListener {
        void onRefresh(boolean isClickRefresh);
    }

    private static final RefreshManager INSTANCE = new RefreshManager();

    private final List<RefreshListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean running = false;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            for (RefreshListener listener : listeners) {
                listener.onRefresh(false);
            }
            handler.postDelayed(this, REFRESH_INTERVAL_MS);
        }
    };

    public static RefreshManager getInstance() {
        return INSTANCE;
    }

    /** Whether automatic refresh is running. */
    public static boolean isRefreshEnabled() {
        return INSTANCE.running;
    }

    /** Adds {@code listener} (once) and starts the automatic refresh. */
    public void addListener(RefreshListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (!running) {
            running = true;
            handler.postDelayed(tick, REFRESH_INTERVAL_MS);
        }
    }

    public void removeListener(RefreshListener listener) {
        listeners.remove(listener);
    }

    /** Stops the automatic refresh and forgets the listeners. */
    public void stopRefresh() {
        running = false;
        handler.removeCallbacks(tick);
        listeners.clear();
    }
}
