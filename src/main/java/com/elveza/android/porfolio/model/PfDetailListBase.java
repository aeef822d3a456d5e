package com.elveza.android.porfolio.model;

import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;

import java.util.List;

/**
 * A one-page list of a portfolio detail page, read from the portfolio service's reply as items of
 * one bean type.
 */
abstract class PfDetailListBase<T> extends PagedListModel<Object, T> {
    protected String detailCode;
    private final Class<T> itemType;

    PfDetailListBase(String detailCode, Class<T> itemType, DataListener listener) {
        super(false, listener);
        this.detailCode = detailCode;
        this.itemType = itemType;
    }

    public void setDetailCode(String detailCode) {
        this.detailCode = detailCode;
    }

    @Override
    protected com.elveza.android.network.connect.ConnectRequest buildMoreRequest() {
        return null;
    }

    @Override
    protected boolean fillListData(Object result, boolean isRefresh) {
        List<T> items = PfJson.items(result, itemType);
        dataList.clear();
        dataList.addAll(items);
        return false;
    }
}
