/*
 * Builds the two pools once, when the class loads, and wraps one of them in each EMThread it
 * returns, so the handles are cheap and share the pools' threads. Threads are daemon threads named
 * after their pool with a running number, such as em-normal-1.
 */
package com.elveza.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out {@link EMThread}s backed by two process-wide pools: a bounded pool for NORMAL work and a
 * growing pool for IMMEDIATE work, whose idle threads end after a minute.
 */
public final class EMThreadFactory {

    /**
     * At least two threads even on a single-core device; on eight cores the pool holds eight.
     */
    private static final int NORMAL_POOL_SIZE = Math.max(2, Runtime.getRuntime().availableProcessors());

    private static final ExecutorService NORMAL_POOL = newPool("em-normal", NORMAL_POOL_SIZE, NORMAL_POOL_SIZE);

    private static final ExecutorService IMMEDIATE_POOL = newPool("em-immediate", 0, Integer.MAX_VALUE);

    private EMThreadFactory() {
    }

    public static EMThread newThread() {
        return newThread(ThreadPriority.NORMAL);
    }

    public static EMThread newThread(ThreadPriority priority) {
        return new EMThread(priority == ThreadPriority.IMMEDIATE ? IMMEDIATE_POOL : NORMAL_POOL);
    }

    private static ExecutorService newPool(final String name, int coreSize, int maxSize) {
        ThreadFactory threadFactory = new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        };
        ThreadPoolExecutor executor;
        // A SynchronousQueue holds no tasks, so each IMMEDIATE task goes straight to an idle
        // thread or a new one, and the pool starts with none.
        if (maxSize == Integer.MAX_VALUE) {
            executor = new ThreadPoolExecutor(coreSize, maxSize, 60, TimeUnit.SECONDS,
                    new java.util.concurrent.SynchronousQueue<Runnable>(), threadFactory);
        } else {
            // The queue is unbounded, so the pool never grows past its core size; core and max are
            // equal for that reason, and core threads may end after 60 idle seconds.
            executor = new ThreadPoolExecutor(coreSize, maxSize, 60, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), threadFactory);
            executor.allowCoreThreadTimeOut(true);
        }
        return executor;
    }
}
