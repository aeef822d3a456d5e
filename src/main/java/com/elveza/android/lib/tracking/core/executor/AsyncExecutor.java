package com.elveza.android.lib.tracking.core.executor;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * One background thread for the library's file, cache and upload work, so that work runs in order
 * and off the main thread. The thread is a daemon, so it never keeps the process alive.
 */
public class AsyncExecutor {

    private static final AsyncExecutor instance = new AsyncExecutor();

    public final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "EMTrack");
            thread.setDaemon(true);
            return thread;
        }
    });

    private AsyncExecutor() {
    }

    public static AsyncExecutor getInstance() {
        return instance;
    }
}
