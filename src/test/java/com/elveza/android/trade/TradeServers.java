package com.elveza.android.trade;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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
        return startTrade(JsonParser.parseString(data).getAsJsonObject());
    }

    /** Starts the gateway with the given data, which stays its own: what the test changes in it is served from then on. */
    public static TradeServer startTrade(JsonObject data) throws Exception {
        return TradeServer.start(0, data).pointAppHere();
    }
}
