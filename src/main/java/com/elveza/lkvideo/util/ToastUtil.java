/*
 * Posts a short toast onto the main looper so callers on any thread can show text, using the
 * application context.
 */
package com.elveza.lkvideo.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.elveza.android.util.AppContextHolder;

/**
 * Shows a short toast from any thread; empty texts are skipped.
 */
public class ToastUtil {

    public static void show(final String text) {
        // Null or empty text returns before any Handler is created, so nothing is posted.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The toast is built inside the posted runnable because Toast needs a Looper thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContextHolder.getContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
