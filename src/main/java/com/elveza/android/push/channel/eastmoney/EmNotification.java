/*
 * Posts one status-bar notification per push message, and can clear all of the app's
 * notifications. notifyPM takes the app's launch intent, attaches the message as a serializable
 * extra, and wraps it in a PendingIntent. The PendingIntent's request code equals the notification
 * id, which comes from a counter shared by all calls.
 */
package com.elveza.android.push.channel.eastmoney;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.elveza.android.push.IPushMessage;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.NotificationUtil;

/**
 * Shows push messages in the status bar; tapping one opens the app with the message in its
 * intent ("push_message").
 */
public final class EmNotification {

    private static final EmNotification INSTANCE = new EmNotification();

    /**
     * Kept only in memory, so numbering starts again at 1 when the process restarts.
     */
    private int nextId = 1;

    private EmNotification() {
    }

    public static EmNotification getInstance() {
        return INSTANCE;
    }

    public void notifyPM(IPushMessage message) {
        Context context = AppContextHolder.getContext();
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (open == null) {
            // Without a launch intent, an empty intent still carries the message.
            open = new Intent();
        }
        open.putExtra("push_message", message);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int id;
        // Synchronized so that two pushes arriving together cannot take the same id.
        synchronized (this) {
            id = nextId++;
        }
        // A distinct request code per notification stops FLAG_UPDATE_CURRENT from overwriting an
        // earlier pending intent's extras, so each tap opens its own message.
        PendingIntent pending = PendingIntent.getActivity(context, id, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = NotificationUtil.createBuilder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(message.getPushTitle(context))
                .setContentText(message.getShowDetail(false))
                .setContentIntent(pending)
                .setAutoCancel(true);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(id, builder.build());
        }
    }

    public void clearAllNotification() {
        Context context = AppContextHolder.getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
