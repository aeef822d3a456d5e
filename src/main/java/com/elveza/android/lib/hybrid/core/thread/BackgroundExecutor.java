/*
 * Runs each task on one process-wide cached thread pool, which reuses idle threads and starts new
 * ones as needed; its threads are daemons named hybrid-bg- with a running number.
 */
package com.elveza.android.lib.hybrid.core.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs hybrid module work off the main thread on a small shared pool.
 */
public final class BackgroundExecutor {
    private static final AtomicInteger COUNT = new AtomicInteger();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // COUNT starts at zero and increments before use, so the first thread is hybrid-bg-1.
            Thread thread = new Thread(r, "hybrid-bg-" + COUNT.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    private BackgroundExecutor() {
    }

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
