/*
 * Stores price alerts as JSON in a private preferences file, one entry per stock code, so saving a
 * second alert for the same stock replaces the first. Reads give null, and removals do nothing,
 * when the context or the stock code is null.
 */
package com.elveza.android.push.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.push.messages.MarketMessage;
import com.google.gson.Gson;

/**
 * Keeps the latest price alert of each stock until the user closes it on the stock's page.
 */
public final class MarketMessageStore {

    private static final String PREFS = "market_push_messages";
    private static final Gson GSON = new Gson();

    private MarketMessageStore() {
    }

    public static void saveMessage(MarketMessage message, Context context) {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        prefs(context).edit().putString(message.getStockCode(), GSON.toJson(message)).apply();
    }

    public static MarketMessage getMessage(String stockCode, Context context) {
        if (context == null || stockCode == null) {
            return null;
        }
        String json = prefs(context).getString(stockCode, null);
        return json == null ? null : GSON.fromJson(json, MarketMessage.class);
    }

    public static void removeMessage(String stockCode, Context context) {
        if (context == null || stockCode == null) {
            return;
        }
        prefs(context).edit().remove(stockCode).apply();
    }

    private static SharedPreferences prefs(Context context) {
        // Always going through the application context means every caller reaches the same file.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
