/*
 * Fetches a report header (StockItemReportHeaderResp data) for the code from setStockCode via
 * requestPagedNews with 20, backed by a cache. loadData returns the saved header, and
 * onDataConverted sends each converted response to cacheHeader. The code must be set before
 * requests or loads.
 */
package com.elveza.android.news.feed;

import com.elveza.android.display.model.AsyncDataModel;
import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.news.api.NewsApiImpl;
import com.elveza.service.news.bean.StockItemReportHeaderResp;
import com.elveza.service.news.cache.NewsCache;

import java.util.List;

public class ReportHeaderLoader extends AsyncDataModel {
    private String stockCode;

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public ReportHeaderLoader(DataCallback dataCallback) {
        super(dataCallback);
    }

    @Override
    protected ConnectRequest buildRequest() {
        return NewsApiImpl.getInstance().requestPagedNews(stockCode, 20);
    }

    @Override
    public StockItemReportHeaderResp.DataBean loadData() {
        return loadCachedHeader();
    }

    @Override
    protected void onDataConverted(Object response) {
        cacheHeader((StockItemReportHeaderResp.DataBean) response);
    }

    protected void cacheHeader(StockItemReportHeaderResp.DataBean response) {
        if (response != null) {
            // 不缓存空数据
            List<?> rankBeans =  response.getRank();
            List<?> profitBeans = response.getProfit();
            // Saved when either profit or rank has at least one item. A null response, or one
            // where both lists are null or empty, leaves the existing cache untouched.
            if ((profitBeans != null && profitBeans.size() > 0) || (rankBeans != null && rankBeans.size() > 0)) {
                NewsCache.saveStockReportHeader(stockCode, response);
            }
        }
    }

    protected StockItemReportHeaderResp.DataBean loadCachedHeader() {
        return NewsCache.getStockReportHeader(stockCode);
    }
}
