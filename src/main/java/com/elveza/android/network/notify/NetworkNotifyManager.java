package com.elveza.android.network.notify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Tells the user about the state of the network: while enabled, it shows the notices it is
 * given, such as the one that the connection is back, as a toast. {@link
 * com.elveza.android.network.reminder.ReminderService} keeps its connection state current.
 */
public class NetworkNotifyManager {

    private static NetworkNotifyManager instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean enabled;
    private volatile boolean connected = true;

    private NetworkNotifyManager(Context context) {
        this.context = context;
    }

    public static synchronized NetworkNotifyManager getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new NetworkNotifyManager(app != null ? app : context);
        }
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }

    /** Records that the network is back and, while enabled, shows the message. */
    public void notifyConnected(String message) {
        connected = true;
        show(message);
    }

    private void show(final String message) {
        if (!enabled || TextUtils.isEmpty(message)) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
