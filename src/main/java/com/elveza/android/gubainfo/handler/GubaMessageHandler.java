/*
 * Turns a pushed message into a new-task launch of AtMeActivity, carrying the message text and a
 * tab index.
 */
package com.elveza.android.gubainfo.handler;

import android.content.Context;
import android.content.Intent;

import com.elveza.android.gubainfo.activity.AtMeActivity;
import com.elveza.android.push.handler.PushMessageHandler;
import com.elveza.android.push.messages.GubaMessage;

public class GubaMessageHandler implements PushMessageHandler<GubaMessage> {

    @Override
    public void handleMessage(Context context, GubaMessage gubaMessage) {
        Intent intent = new Intent(context, AtMeActivity.class);
        // The timestamp makes each action unique, so Intent.filterEquals never matches two
        // launches.
        intent.setAction(context.getPackageName() + System.currentTimeMillis());
        // Type "2" gives 1; any other type, null included, gives 0.
        intent.putExtra("index", "2".equals(gubaMessage.getType()) ? 1 : 0);
        intent.putExtra("message", gubaMessage.getMsg());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
