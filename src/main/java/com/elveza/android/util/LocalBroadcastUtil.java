/*
 * Wraps LocalBroadcastManager so broadcasts stay within this process; null receivers and filters
 * are skipped rather than passed on, and callers without a context still reach the manager.
 */
package com.elveza.android.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Sends and receives broadcasts inside the app only, through the local broadcast manager.
 */
public class LocalBroadcastUtil {

    private static LocalBroadcastManager manager(Context context) {
        // A null context falls back to the application context from AppContextHolder.
        return LocalBroadcastManager.getInstance(context != null ? context : AppContextHolder.getContext());
    }

    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (receiver != null && filter != null) {
            manager(context).registerReceiver(receiver, filter);
        }
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        if (receiver != null) {
            manager(context).unregisterReceiver(receiver);
        }
    }

    public static boolean sendBroadcast(Context context, Intent intent) {
        // False for a null intent, and false from the manager when no registered receiver matched.
        return intent != null && manager(context).sendBroadcast(intent);
    }

    public static boolean sendBroadcastWithoutContext(Intent intent) {
        return sendBroadcast(null, intent);
    }
}
