/*
 * Fetches a report header (StockItemReportHKHeaderResp data) for the code set by setStockCode,
 * backed by a cache. loadData reads the saved header, and onDataConverted passes each converted
 * response to cacheHeader. Set the code before any request or load, since both read it.
 */
package com.elveza.android.news.feed;

import com.elveza.android.display.model.AsyncDataModel;
import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.news.api.NewsApiImpl;
import com.elveza.service.news.bean.StockItemReportHKHeaderResp;
import com.elveza.service.news.cache.NewsCache;

import java.util.List;

public class HkReportHeaderLoader extends AsyncDataModel {
    private String stockCode;

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public HkReportHeaderLoader(DataCallback dataCallback) {
        super(dataCallback);
    }

    @Override
    protected ConnectRequest buildRequest() {
        return NewsApiImpl.getInstance().requestNewsComments(stockCode);
    }

    @Override
    public StockItemReportHKHeaderResp.DataBean loadData() {
        return loadCachedHeader();
    }

    @Override
    protected void onDataConverted(Object response) {
        cacheHeader((StockItemReportHKHeaderResp.DataBean) response);
    }

    protected void cacheHeader(StockItemReportHKHeaderResp.DataBean response) {
        if (response != null) {
            List<?> rankListBeans = response.getRankList();
            Object targetPriceBeans = response.getTargetPrice();
            // Saves only when the rank list has items or a target price exists. A null response,
            // or one with an empty rank list and no target price, is skipped, so the header cached
            // earlier stays in place.
            if ((rankListBeans != null && rankListBeans.size() > 0) || targetPriceBeans != null) {
                NewsCache.saveStockReportHKHeader(stockCode, response);
            }
        }
    }

    protected StockItemReportHKHeaderResp.DataBean loadCachedHeader() {
        return NewsCache.getStockReportHKHeader(stockCode);
    }
}
