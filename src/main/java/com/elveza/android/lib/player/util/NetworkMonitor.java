/*
 * Tracks whether the device has an active connection of an accepted type and reports it to a
 * subclass through onConnectivityChanged. setEnabled registers or unregisters a connectivity
 * broadcast receiver on the application context, samples the state again and reports once; while
 * enabled, the receiver reports only when the accepted-connected state flips. The receiver and
 * setEnabled share the enabled and connected fields.
 */
package com.elveza.android.lib.player.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public abstract class NetworkMonitor {

    private class NetworkReceiver extends BroadcastReceiver {
        final IntentFilter filter;

        NetworkReceiver() {
            this.filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores broadcasts that arrive after disabling.
            if (enabled == false) {
                return;
            }

            NetworkInfo info = getActiveNetworkInfo(context);
            boolean connected = info != null && isAcceptedType(info.getType());
            if (NetworkMonitor.this.connected != connected) {
                NetworkMonitor.this.connected = connected;

                // The first argument is always true here; from setEnabled it carries the new
                // enabled state instead.
                onConnectivityChanged(true, connected);
            }
        }
    }

    private final Context context;
    private NetworkReceiver receiver;

    private boolean enabled;
    private boolean connected;

    public NetworkMonitor(Context context) {
        // The application context outlives any activity, so registering the receiver on it holds
        // no activity.
        this.context = context.getApplicationContext();
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;

            // Sampled on both enable and disable so the value passed to onConnectivityChanged is
            // current.
            connected = isNetworkConnected(context);

            if (enabled) {
                if (receiver == null) {
                    receiver = new NetworkReceiver();
                }

                // The receiver is created once and registered again on every enable; disabling
                // unregisters it but keeps the object.
                context.registerReceiver(receiver, receiver.filter);
            } else if (receiver != null) {
                context.unregisterReceiver(receiver);
            }

            onConnectivityChanged(enabled, connected);
        }
    }

    public boolean isConnected() {
        return isNetworkConnected(context);
    }

    private static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && isAcceptedType(info.getType());
    }

    /**
     * Returns null when the service is unavailable, no network is active, or the active one is not
     * connected, so callers treat null as not connected.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                return info;
            }
        }

        return null;
    }

    /**
     * Counts only the mobile types and WiMAX as accepted; any other type, such as Wi-Fi, reads as
     * not connected.
     */
    private static boolean isAcceptedType(int type) {
        switch (type) {
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
            case ConnectivityManager.TYPE_WIMAX:
                return true;
            default:
                return false;
        }
    }

    protected abstract void onConnectivityChanged(boolean initialized, boolean connected);
}
