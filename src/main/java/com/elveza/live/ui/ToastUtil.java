/*
 * Shows toasts from any thread, choosing a context each time and posting the toast to the main
 * looper. init stores the application context as the fallback. register and unregister track the
 * current activity. Every show call goes through context(), so if no activity is registered and
 * init has not been called, messages are dropped without any error. The resource-id overload
 * resolves its string before that check. The named helpers each map to a fixed string resource.
 */
package com.elveza.live.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.elveza.emlive.R;

import java.lang.ref.WeakReference;

/**
 * Shows short messages of the live module. Toasts use the activity registered last (while it
 * lives) or else the application context, and are always posted to the main thread.
 */
public class ToastUtil {

    private static Context appContext;

    /**
     * Weak, so this static field does not keep a destroyed activity alive after it is replaced or
     * left registered.
     */
    private static WeakReference<Activity> current;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void register(Activity activity) {
        current = new WeakReference<>(activity);
    }

    /**
     * Clears only when the given activity is the registered one. A late call from an older
     * activity therefore leaves a newer registration in place.
     */
    public static void unregister(Activity activity) {
        if (current != null && current.get() == activity) {
            current = null;
        }
    }

    public static void show(int resId) {
        Context context = context();
        if (context != null) {
            show(context.getString(resId));
        }
    }

    public static void show(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    /** Shows the message; a duration of 2 or more seconds shows it long. */
    public static void show(final String message, int duration) {
        // The context is chosen now, on the caller's thread, and the runnable keeps it until the
        // main thread runs it.
        final Context context = context();
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        // For example, 3 gives LENGTH_LONG. The one-argument show passes Toast.LENGTH_SHORT, which
        // is 0, so it shows short.
        final int length = duration >= 2 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, length).show();
            }
        });
    }

    public static void showToast(String message) {
        show(message);
    }

    public static void showDefault() {
        show(R.string.load_failed);
    }

    public static void showError() {
        show(R.string.load_failed);
    }

    public static void showNetworkError() {
        show(R.string.network_error);
    }

    public static void showPlayError() {
        show(R.string.load_failed);
    }

    /**
     * Prefers the registered activity unless it has been collected or is finishing, and otherwise
     * returns the application context, which is null before init.
     */
    private static Context context() {
        Activity activity = current != null ? current.get() : null;
        if (activity != null && !activity.isFinishing()) {
            return activity;
        }
        return appContext;
    }
}
