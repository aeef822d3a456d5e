package com.elveza.android.lib.hybrid.core.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Main-thread helpers of the hybrid containers.
 */
public class MainThreadUtils {
    private static Handler handler;

    protected MainThreadUtils() {
    }

    private static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Throws IllegalStateException when called off the main thread.
     */
    public static void checkMainThread() {
        if (!isMainThread()) {
            throw new IllegalStateException("Must be called on the main thread, not " + Thread.currentThread().getName());
        }
    }

    public static void post(Runnable task) {
        getHandler().post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        getHandler().postDelayed(task, delayMillis);
    }

    public static void removeCallbacks(Runnable task) {
        getHandler().removeCallbacks(task);
    }

    /**
     * Runs the task at once on the main thread, otherwise posts it there.
     */
    public static void runOnMainThread(Runnable task) {
        if (isMainThread()) {
            task.run();
        } else {
            post(task);
        }
    }
}
