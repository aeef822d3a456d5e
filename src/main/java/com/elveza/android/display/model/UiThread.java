/*
 * Queues tasks on the Android main thread through one Handler on the main Looper; post returns
 * before the task runs.
 */
package com.elveza.android.display.model;

import android.os.Handler;
import android.os.Looper;

/**
 * 把任务投递到主线程的消息队列执行。
 */
public final class UiThread {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private UiThread() {
    }

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }
}
