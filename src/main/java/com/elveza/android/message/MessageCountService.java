package com.elveza.android.message;

import android.os.Handler;
import android.os.Looper;

/**
 * While the home screen runs, shows the current message counts on the registered views once a
 * minute, and at once on {@link #refreshCount()}.
 */
public final class MessageCountService {

    private static final long PERIOD_MS = 60_000L;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Runnable TICK = new Runnable() {
        @Override
        public void run() {
            MessageRegistry.notifyViews();
            HANDLER.postDelayed(this, PERIOD_MS);
        }
    };

    private MessageCountService() {
    }

    public static void start() {
        HANDLER.removeCallbacks(TICK);
        HANDLER.post(TICK);
    }

    public static void stop() {
        HANDLER.removeCallbacks(TICK);
    }

    public static void refreshCount() {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                MessageRegistry.notifyViews();
            }
        });
    }
}
