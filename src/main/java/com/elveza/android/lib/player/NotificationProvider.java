/*
 * Supplies a Notification built from a given Context; implementers decide its content.
 */
package com.elveza.android.lib.player;

import android.app.Notification;
import android.content.Context;

public interface NotificationProvider {

    Notification createNotification(Context context);
}
