/*
 * Returns a notification builder tied to one fixed channel id, first creating that channel on
 * Android 8 and later when the system lacks it, named after the app's label and at low importance
 * so it makes no sound.
 */
package com.elveza.android.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Notification builders on the app's default channel, created on first use.
 */
public class NotificationUtil {

    public static final String CHANNEL_ID = "em_default";

    public static NotificationCompat.Builder createBuilder(Context context) {
        // Older systems have no channels and NotificationCompat ignores the id there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null && nm.getNotificationChannel(CHANNEL_ID) == null) {
                CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
                nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, name,
                        NotificationManager.IMPORTANCE_LOW));
            }
        }
        return new NotificationCompat.Builder(context, CHANNEL_ID);
    }
}
