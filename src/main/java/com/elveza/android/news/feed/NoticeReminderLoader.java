/*
 * Loads at most three notice reminders for the code from setStockCode, backed by a cache. The
 * request asks for the range 0 to 3, loadData reads the cached list, and onDataLoaded saves each
 * response. There is no paging: buildMoreRequest returns null and appendReminders always reports
 * no more data.
 */
package com.elveza.android.news.feed;

import com.elveza.android.display.model.AsyncListLoader;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.news.content.NewsListUtils;
import com.elveza.service.news.api.NewsApiImpl;
import com.elveza.service.news.bean.StockItemNoticeEventReminderResp;
import com.elveza.service.news.cache.NewsCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 个股公告
 *
 */
public class NoticeReminderLoader extends AsyncListLoader {
    private String stockCode;

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public NoticeReminderLoader(boolean includeHeader, DataListener listener) {
        super(includeHeader, listener);
    }

    @Override
    protected ConnectRequest buildRequest() {
        return NewsApiImpl.getInstance().requestPagedNewsRange(stockCode, 0, 3);
    }

    @Override
    protected ConnectRequest buildMoreRequest() {
        return null;
    }

    @Override
    protected boolean fillListData(Object response, boolean isFresh) {
        ArrayList<StockItemNoticeEventReminderResp.ListItem> items = (ArrayList<StockItemNoticeEventReminderResp.ListItem>) response;
        return appendReminders(items, isFresh);
    }

    @Override
    protected List loadData() {
        return loadCache();
    }

    @Override
    protected void onDataLoaded(Object response) {
        ArrayList<StockItemNoticeEventReminderResp.ListItem> items = (ArrayList<StockItemNoticeEventReminderResp.ListItem>) response;
        saveCache(items);
    }

    protected boolean appendReminders(ArrayList<StockItemNoticeEventReminderResp.ListItem> reminders, boolean isfresh) {
        // A fresh load clears the list even when the new response turns out empty.
        if (isfresh) {
            dataList.clear();
        }
        if (!NewsListUtils.isArrayListEmpty(reminders)) {

            // A longer response is cut to its first three, so five items give items 0 to 2. The
            // copy only replaces the local reference, so the list passed to onDataLoaded, and
            // therefore the cache, keeps every item.
            if (reminders.size() > 3) {
                reminders = new ArrayList<>(reminders.subList(0, 3));
            }
            dataList.addAll(reminders);
        }
        return false;
    }

    protected void saveCache(ArrayList<StockItemNoticeEventReminderResp.ListItem> reminders) {
        // Null or empty lists are not saved, so a list cached earlier stays.
        if (!NewsListUtils.isArrayListEmpty(reminders)) {
            NewsCache.saveStockNoticeEventReminderList(stockCode, reminders);
        }
    }

    protected ArrayList<StockItemNoticeEventReminderResp.ListItem> loadCache() {
        ArrayList<StockItemNoticeEventReminderResp.ListItem> items = NewsCache
                .getStockNoticeEventReminderList(stockCode);
        return items;
    }
}
