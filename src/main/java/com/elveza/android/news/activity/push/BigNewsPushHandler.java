/*
 * Opens the news detail screen for a big-news push. handleMessage casts the generic push message
 * and passes it to showBigNewsDetail, which logs the news id and starts NewsDetailActivity with
 * the message's fields as extras.
 */
package com.elveza.android.news.activity.push;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.news.activity.NewsDetailActivity;
import com.elveza.android.push.IPushMessage;
import com.elveza.android.push.handler.PushMessageHandler;
import com.elveza.android.push.messages.BigNewsMessage;

public class BigNewsPushHandler implements PushMessageHandler {
    @Override
    public void handleMessage(Context context, IPushMessage message) {
        showBigNewsDetail(context, (BigNewsMessage) message);
    }

    public void showBigNewsDetail(Context context, BigNewsMessage message) {
        EMLogEvent.logEventWithValue((View) null, "ts.news", message.getNewsId());

        Intent intent = new Intent();
        // Adding the current time to the action gives each launch intent a different action
        // string, so intents from separate pushes never compare equal by action.
        intent.setAction(context.getPackageName() + System.currentTimeMillis());
        intent.setClassName(context, NewsDetailActivity.class.getName());
        intent.putExtra("news_type", "1");
        intent.putExtra("news_id", message.getNewsId());
        intent.putExtra("title", message.getMsg());
        intent.putExtra("channel", message.getWindowTitle());
        intent.putExtra("message",message.getMsg());
        // NEW_TASK lets startActivity work when the given context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
