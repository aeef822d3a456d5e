package com.elribex.android.util.haitunutil;

import android.view.View;

/**
 * Stops repeated taps: the view takes no clicks for a while after a click.
 */
public final class ClickThrottle {
    private static final long DEFAULT_INTERVAL = 500;

    private ClickThrottle() {
    }

    public static void throttle(View view) {
        throttle(view, DEFAULT_INTERVAL);
    }

    /**
     * The view is not clickable for the given milliseconds, then clickable again.
     */
    public static void throttle(final View view, long intervalMillis) {
        if (view == null) {
            return;
        }
        view.setClickable(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setClickable(true);
            }
        }, intervalMillis);
    }
}
