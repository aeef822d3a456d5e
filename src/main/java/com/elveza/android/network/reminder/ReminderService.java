/*
 * Registers, once per process, a receiver for connectivity broadcasts and on each one reads the
 * active network to update the connected flag of NetworkNotifyManager; init also reads the state
 * right away, so the flag is set before the first broadcast.
 */
package com.elveza.android.network.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elveza.android.network.log.NetworkLogger;
import com.elveza.android.network.notify.NetworkNotifyManager;

/**
 * Watches the device's connectivity from the start of the app and keeps the connection state of
 * {@link NetworkNotifyManager} current.
 */
public final class ReminderService {

    private static final String TAG = "ReminderService";
    private static boolean started;

    private ReminderService() {
    }

    public static synchronized void init(Context context) {
        // started makes later calls return at once, so only one receiver is ever registered.
        if (started) {
            return;
        }
        started = true;
        // The application context lets the receiver outlive the component that called init.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        update(app);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                update(app);
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @SuppressWarnings("deprecation")
    private static void update(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No connectivity service or no active network counts as disconnected.
        boolean connected = info != null && info.isConnected();
        NetworkNotifyManager.getInstance(context).setConnected(connected);
        NetworkLogger.debug(TAG, "network connected=" + connected);
    }
}
