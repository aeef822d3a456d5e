package com.elveza.threadpool;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * A handle on one of the shared pools of {@link EMThreadFactory}. Runnables run in the background;
 * a Callable's result (null on failure) is handed to a Handler.Callback on the main thread as
 * {@code Message.obj}.
 */
public class EMThread {

    private static final String TAG = "EMThread";

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final ExecutorService executor;

    EMThread(ExecutorService executor) {
        this.executor = executor;
    }

    public Future<?> start(Runnable task) {
        return executor.submit(task);
    }

    public <T> Future<T> start(Callable<T> task) {
        return executor.submit(task);
    }

    /**
     * Runs the task in the background, then posts its result to the callback on the main thread.
     */
    public <T> Future<?> start(final Callable<T> task, final Handler.Callback callback) {
        return executor.submit(new Runnable() {
            @Override
            public void run() {
                T result = null;
                try {
                    result = task.call();
                } catch (Exception e) {
                    Log.e(TAG, "task failed", e);
                }
                if (callback == null) {
                    return;
                }
                final Message message = Message.obtain();
                message.obj = result;
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.handleMessage(message);
                    }
                });
            }
        });
    }
}
