package com.elveza.android.handler;

import android.content.Context;
import android.content.Intent;

import com.elveza.android.push.IPushMessage;
import com.elveza.android.push.handler.PushMessageHandler;

/**
 * Opens the message centre on its message tab for a service message push that the user tapped,
 * with the push title and text.
 */
public class ServiceMessageHandler implements PushMessageHandler {

    @Override
    public void handleMessage(Context context, IPushMessage message) {
        Intent intent = new Intent();
        // A time-stamped action keeps intents of separate notifications apart.
        intent.setAction(context.getPackageName() + System.currentTimeMillis());
        intent.setClassName(context, "com.elveza.android.berlin.activity.MyMessageActivity");
        intent.putExtra("com.elveza.android.berlin.activity.KEY_WHICH_TAB_TO_JUMP", 1);
        intent.putExtra("title", message.getPushTitle(context));
        intent.putExtra("message", message.getShowDetail(true));
        // The context need not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
