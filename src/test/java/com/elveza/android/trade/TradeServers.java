package com.elveza.android.trade;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowLooper;

import trade.TradeServer;

/**
 * The trade gateway of a test: started with the test's own data on a free port, the trade global
 * configuration (the bundled one, as the config server would send it) pointed at it.
 */
public final class TradeServers {

    private TradeServers() {
    }

    /** Starts the gateway with the given data (JSON text) and points the trade configuration at it. */
    public static TradeServer startTrade(String data) throws Exception {
        return TradeServer.start(0, JsonParser.parseString(data).getAsJsonObject()).pointAppHere();
    }

    /** Lets the main looper run until the activity shows text (five seconds at the most). */
    public static void waitFor(Activity activity, String text) throws InterruptedException {
        for (int i = 0; i < 50 && !shown(activity.getWindow().getDecorView()).contains(text); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The texts the visible views under the given view show, one a line. */
    public static String shown(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
