package com.elveza.android.push.handler;

import android.content.Context;

import com.elveza.android.push.IPushMessage;

/**
 * Opens what a push message of one kind leads to, when the user taps it.
 */
public interface PushMessageHandler<T extends IPushMessage> {

    void handleMessage(Context context, T message);
}
