package com.elveza.android.lib.tracking.core.executor;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * One background thread for the library's file, cache and upload work, so that work runs in order
 * and off the main thread.
 */
public class AsyncExecutor {

    private static final AsyncExecutor instance = new AsyncExecutor();

    public final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    private AsyncExecutor() {
    }

    public static AsyncExecutor getInstance() {
        return instance;
    }
}
