package com.elveza.android.message;

import android.content.Context;
import android.content.Intent;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.push.handler.PushMessageHandler;
import com.elveza.android.push.messages.MarketMessage;

/**
 * Opens the stock page of a price alert push that the user tapped.
 */
public class MarketMessageHandler implements PushMessageHandler<MarketMessage> {

    @Override
    public void handleMessage(Context context, MarketMessage message) {
        Intent intent = new Intent(context, StockActivity.class);
        // A time-stamped action keeps intents of separate notifications apart.
        intent.setAction(context.getPackageName() + System.currentTimeMillis());
        intent.putExtra("from", "notification");
        intent.putExtra("stockcode", message.getStockCode());
        intent.putExtra("stockname", message.getStockName());
        // The context need not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
