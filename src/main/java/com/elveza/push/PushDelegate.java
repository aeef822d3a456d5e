package com.elveza.push;

import android.content.Context;
import android.content.Intent;

import com.elveza.android.push.IPushMessage;
import com.elveza.android.push.bridge.PushBridge;
import com.elveza.android.push.channel.eastmoney.EmNotification;
import com.elveza.android.push.messages.MarketMessage;
import com.elveza.android.push.store.MarketMessageStore;
import com.elveza.android.util.ActivityStack;

/**
 * Receives the pushes of the channel: keeps price alerts for the stock page and tells the open
 * screens (action "com.elveza.android.berlin.pm"), which show the message; with no screen open,
 * the message goes to the status bar.
 */
public class PushDelegate implements PushBridge.Delegate {

    @Override
    public void onMessage(Context context, IPushMessage message) {
        if (message instanceof MarketMessage) {
            MarketMessageStore.saveMessage((MarketMessage) message, context);
        }
        if (!ActivityStack.isAppForeground()) {
            EmNotification.getInstance().notifyPM(message);
            return;
        }
        Intent intent = new Intent("com.elveza.android.berlin.pm");
        intent.setPackage(context.getPackageName());
        intent.putExtra("push_message", message);
        intent.putExtra("number", 1);
        context.sendBroadcast(intent);
    }
}
