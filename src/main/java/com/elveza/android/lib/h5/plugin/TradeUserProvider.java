package com.elveza.android.lib.h5.plugin;

import org.json.JSONArray;

/**
 * Supplies the logged-in trade accounts that H5 pages may read.
 */
public interface TradeUserProvider {
    JSONArray getTradeUsers();
}
