package com.elribex.android.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs delayed tasks on the main thread and drops them together when a screen goes away.
 * Every removal method takes a token: null removes all pending tasks of this handler.
 */
public class DelayedTaskHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public boolean postDelayed(Runnable task, long delayMillis) {
        return handler.postDelayed(task, delayMillis);
    }

    public void removeCallbacksAndMessages(Object token) {
        handler.removeCallbacksAndMessages(token);
    }

}
