package com.elveza.android.stocktable.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elveza.android.util.AppContextHolder;
import com.elveza.stock.bean.StockInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The last quotes of the self-stock list, kept across starts so the list shows them at once
 * while fresh quotes load.
 */
public class SelfStockCache {
    public static final SelfStockCache instance = new SelfStockCache();

    private static final String PREFS = "self_stock_cache";
    private static final String KEY_STOCKS = "stocks";

    private final Gson gson = new Gson();

    private SelfStockCache() {
    }

    private SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public synchronized void save(List<StockInfo> stocks) {
        prefs().edit().putString(KEY_STOCKS, gson.toJson(stocks == null ? new ArrayList<StockInfo>() : stocks)).apply();
    }

    /** The saved quotes, or null when none were saved. */
    public synchronized List<StockInfo> load() {
        String json = prefs().getString(KEY_STOCKS, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return gson.fromJson(json, new TypeToken<ArrayList<StockInfo>>() {
        }.getType());
    }
}
