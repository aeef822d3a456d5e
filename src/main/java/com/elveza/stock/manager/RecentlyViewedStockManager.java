/*
 * Keeps a most-recent-first list of up to 50 viewed stocks in memory and mirrors it to preferences
 * as JSON under "recently_viewed". The singleton loads the list from preferences on first use by
 * either addRecentStock or getRecentStocks, and both then work on the same list under the instance
 * lock. An add runs on a new thread: it checks the code against the stock database, moves the
 * stock to the front, trims the tail and rewrites the whole JSON.
 */
package com.elveza.stock.manager;

import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.stock.bean.StockInfo;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.threadpool.EMThreadFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 最近浏览行情管理类
 */
public class RecentlyViewedStockManager {

    private static final int MAX_NUMBER = 50;

    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile RecentlyViewedStockManager instance;

    /**
     * Null until first loaded; loadRecentStocks always replaces it with an ArrayList, which the
     * clone in getRecentStocks relies on.
     */
    private List<StockInfo> recentStocks;

    public static RecentlyViewedStockManager getInstance() {
        if (instance == null) {
            synchronized (RecentlyViewedStockManager.class) {
                if (instance == null) {
                    instance = new RecentlyViewedStockManager();
                }
            }
        }
        return instance;
    }

    public synchronized void addRecentStock(final String code, final String name) {
        if (StringUtils.isEmpty(code) || StringUtils.isEmpty(name)) {
            return;
        }
        // The caller's lock is released once the thread starts, and the database check runs
        // without it. An add therefore shows up in getRecentStocks only some time after this call
        // returns, and never if the code is not found.
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                if (StockDataBaseHelper.getInstance().queryStockByCode(code) == null) {// 非法数据不入库
                    return;
                }
                synchronized (RecentlyViewedStockManager.this) {
                    if (recentStocks == null) {
                        loadRecentStocks();
                    }
                    int len = recentStocks.size();
                    // Removes at most one earlier entry whose code with market equals the new
                    // code, so viewing a stock again moves it to the front instead of duplicating
                    // it.
                    for (int i = 0; i < len; i++) {
                        StockInfo temp = recentStocks.get(i);
                        if (temp != null && temp.getCodeWithMarket().equals(code)) {
                            recentStocks.remove(i);
                            break;
                        }
                    }
                    recentStocks.add(0, new StockInfo(code, name));
                    // 限制存50个
                    len = recentStocks.size();
                    // Drops from the end, so the oldest views go first; 51 entries after an insert
                    // lose index 50.
                    while (len > MAX_NUMBER) {
                        recentStocks.remove(len - 1);
                        len--;
                    }
                    JSONObject obj = new JSONObject();
                    JSONArray array = new JSONArray();
                    // Writes {"recently":[{"code":..,"name":..},...]} in list order, the shape
                    // loadRecentStocks reads back. A failure here leaves the in-memory list
                    // updated but the stored copy as it was.
                    try {
                        for (StockInfo item : recentStocks) {
                            JSONObject objItem = new JSONObject();
                            objItem.put("code", item.getCodeWithMarket());
                            objItem.put("name", item.getName());
                            array.put(objItem);
                        }
                        obj.put("recently", array);
                        PreferenceUtil.putString("recently_viewed", obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public synchronized List<StockInfo> getRecentStocks() {
        if (recentStocks == null) {
            loadRecentStocks();
        }
        // A shallow copy: callers may change the returned list, but the StockInfo objects are
        // shared.
        return (List<StockInfo>) ((ArrayList<StockInfo>) recentStocks).clone();
    }

    /**
     * Called only with the instance lock held. No saved data, a missing "recently" key or
     * malformed JSON leave the list empty or holding the entries read before the error, and items
     * lacking a code or a name are skipped.
     */
    private void loadRecentStocks() {
        recentStocks = new ArrayList<>();
        String content = PreferenceUtil.getString("recently_viewed", null);
        if (StringUtils.isNotEmpty(content)) {
            try {
                JSONObject contentObj = new JSONObject(content);
                if(!contentObj.has("recently")){
                    return;
                }
                JSONArray array = contentObj.getJSONArray("recently");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        if (item != null) {
                            String code = null;
                            String name = null;
                            if (item.has("code")) {
                                code = item.getString("code");
                            }
                            if (item.has("name")) {
                                name = item.getString("name");
                            }
                            if (code != null && name != null) {
                                recentStocks.add(new StockInfo(code, name));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
