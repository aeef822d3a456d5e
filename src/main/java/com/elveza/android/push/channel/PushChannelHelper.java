package com.elveza.android.push.channel;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.elveza.android.push.PushRegistry;

/**
 * Whether pushes can reach the user now: the channel is connected and notifications are allowed.
 */
public final class PushChannelHelper {

    private PushChannelHelper() {
    }

    public static boolean isAvailable(Context context) {
        return PushRegistry.getCurrent().isConnected()
                && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
