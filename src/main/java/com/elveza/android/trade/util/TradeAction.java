/*
 * Holds the broadcast action strings as constants, and the private constructor prevents instances.
 * A sender and a receiver match only when they use the same constant.
 */
package com.elveza.android.trade.util;

/**
 * Broadcast actions between the trade pages and their frame activity.
 */
public final class TradeAction {
    public static final String ACTION_OPEN_TRADE_LOGIN_FRAGMENT = "com.elveza.android.trade.ACTION_OPEN_TRADE_LOGIN_FRAGMENT";
    public static final String ACTION_OPEN_TRADE_LOGIN_OUT_FRAGMENT = "com.elveza.android.trade.ACTION_OPEN_TRADE_LOGIN_OUT_FRAGMENT";
    public static final String ACTION_OPEN_TRADE_TITLEBAR_REFRESH = "com.elveza.android.trade.ACTION_OPEN_TRADE_TITLEBAR_REFRESH";

    private TradeAction() {
    }
}
