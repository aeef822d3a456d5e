/*
 * Requests StockItemAskDMResp data through requestNewsLikes with the code from setStockCode.
 * buildRequest reads the field each time, so set the code before requesting; a new code applies
 * from the next request on.
 */
package com.elveza.android.news.feed;

import com.elveza.android.display.model.RequestModel;
import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.news.api.NewsApiImpl;
import com.elveza.service.news.bean.StockItemAskDMResp;

public class StockAskLoader extends RequestModel<StockItemAskDMResp> {
    private String stockCode;

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public StockAskLoader(DataCallback<StockItemAskDMResp> callback) {
        super(callback);
    }

    @Override
    protected ConnectRequest buildRequest() {
        return NewsApiImpl.getInstance().requestNewsLikes(stockCode);
    }
}
