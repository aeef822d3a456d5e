package com.elveza.android.lib.tracking.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.elveza.android.lib.tracking.core.utils.AppContextHolder;

/**
 * Short user hints: {@link #showTip} shows a message as a toast on the main thread.
 */
public class KeyboardUtils {

    public static void showTip(final String message) {
        final Context context = AppContextHolder.getContext();
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
