/*
 * Loads the portfolios that hold a stock as one list, through getByKey with the stock code and a
 * null second argument. buildMoreRequest gives no request and fillListData answers false, so the
 * list is never paged and each load replaces it.
 */
package com.elveza.android.porfolio.model;

import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.portfolio.api.PortfolioApi;
import com.elveza.service.portfolio.bean.PfRelatedItem;

/**
 * The portfolios that hold a stock (its full code), with their cost and share of the stock.
 */
public class RelatedRequest extends PagedListModel<Object, PfRelatedItem> {
    private final String stockCode;

    public RelatedRequest(String stockCode, DataListener listener) {
        super(false, listener);
        this.stockCode = stockCode;
    }

    @Override
    protected ConnectRequest buildRequest() {
        return PortfolioApi.getInstance().getByKey(stockCode, null);
    }

    @Override
    protected ConnectRequest buildMoreRequest() {
        return null;
    }

    @Override
    protected boolean fillListData(Object result, boolean isRefresh) {
        // Clearing first keeps a reload from adding the same rows a second time.
        dataList.clear();
        dataList.addAll(PfJson.items(result, PfRelatedItem.class));
        return false;
    }
}
