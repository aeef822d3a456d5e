/*
 * Fetches hot stocks through the search service and caches them in the preferences.
 * sendHotStockRequest asks for them, save stores a list as JSON together with the current time,
 * and get and getLastRequestTime read both back.
 */
package com.elveza.android.gubainfo.fragment.util;

import com.elveza.account.AccountManager;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.service.search.api.SearchEventHandler;
import com.elveza.service.search.api.SearchServiceImpl;
import com.elveza.service.search.bean.OperationType;
import com.elveza.service.search.bean.SearchQueryParams;
import com.elveza.service.search.bean.SearchRequest;
import com.elveza.service.search.bean.StockItem;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The hot stocks shown above the stock search: asks the search service for them and keeps the
 * last list, with the time it came, in the preferences.
 */
public class HotStockHelper {

    private static final String KEY_HOT_STOCK = "guba_search_hot_stock";
    private static final String KEY_HOT_STOCK_TIME = "guba_search_hot_stock_time";
    private static final int PAGE_SIZE = 10;

    /**
     * All members are static; the private constructor keeps any instance from being made.
     */
    private HotStockHelper() {
    }

    public static List<StockItem> get() {
        String json = PreferenceUtil.getString(KEY_HOT_STOCK, null);
        // Returns null when no list has been saved yet.
        if (json == null) {
            return null;
        }
        return JsonUtil.fromJson(json, new TypeToken<List<StockItem>>() {
        });
    }

    public static long getLastRequestTime() {
        // Returns 0 when no request time has been stored.
        return PreferenceUtil.getLong(KEY_HOT_STOCK_TIME, 0L);
    }

    public static void save(List<StockItem> stocks) {
        // A null list keeps the stored list but still updates the time, so the call still counts
        // as the last request.
        if (stocks != null) {
            PreferenceUtil.putString(KEY_HOT_STOCK, JsonUtil.toJson(stocks));
        }
        PreferenceUtil.putLong(KEY_HOT_STOCK_TIME, System.currentTimeMillis());
    }

    public static ConnectRequest sendHotStockRequest(SearchEventHandler handler) {
        SearchQueryParams params = new SearchQueryParams();
        params.setPageIndex(1);
        params.setPageSize(PAGE_SIZE);
        // Asks for the first page of 10 international stocks; the uid is null when nobody is
        // signed in.
        SearchRequest request = new SearchRequest.Builder()
                .setUid(AccountManager.isLoggedIn() ? AccountManager.currentUser.getUID() : null)
                .addOperation(OperationType.internationalStock, params)
                .build();
        return SearchServiceImpl.getInstance().request(request, handler);
    }
}
