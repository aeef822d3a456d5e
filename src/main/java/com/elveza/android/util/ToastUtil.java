/*
 * Shows a toast through the application context from any thread: on the main thread it is shown at
 * once, and on other threads it is posted to a handler on the main looper. A null context or an
 * empty message shows nothing.
 */
package com.elveza.android.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Shows short toasts through the application context, from any thread.
 */
public class ToastUtil {

    /**
     * Tasks posted here run on the UI thread, where the toast is made and shown.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(String msg) {
        show(msg, Gravity.NO_GRAVITY, Toast.LENGTH_SHORT);
    }

    /** Shows {@code msg} for {@code duration} at {@code gravity} (NO_GRAVITY: the system place). */
    public static void show(final String msg, final int gravity, final int duration) {
        final Context context = AppContextHolder.getContext();
        // Returns before anything is built or posted, so a call made before the context is held
        // does nothing.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context, msg, duration);
                if (gravity != Gravity.NO_GRAVITY) {
                    // Zero offsets place the toast right at the gravity edge.
                    toast.setGravity(gravity, 0, 0);
                }
                toast.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }
}
