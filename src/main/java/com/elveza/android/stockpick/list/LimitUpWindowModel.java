package com.elveza.android.stockpick.list;

import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.bean.InvestResp;

import java.util.List;

/**
 * A list of the limit-up pages, page by page from {@link InvestResp} answers. A model made without
 * paging loads one window of rows (its start and size), which a list uses to refresh the rows on
 * screen.
 */
public abstract class LimitUpWindowModel<T> extends PagedListModel<Object, T> {

    /** The first row (from 1) of the window this model loads. */
    protected int start = 1;
    protected int pageSize = 20;

    protected LimitUpWindowModel(boolean canGetMore, DataListener listener) {
        super(canGetMore, listener);
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageSize() {
        return pageSize;
    }

    /** The number of rows of the window this model loads. */
    public void setSortOrder(int count) {
        this.pageSize = count;
    }

    /** The request of pageSize rows from the given row (from 1). */
    protected abstract ConnectRequest request(int start);

    @Override
    protected ConnectRequest buildRequest() {
        return request(start);
    }

    @Override
    protected ConnectRequest buildMoreRequest() {
        return request(dataList.size() + 1);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected boolean fillListData(Object o, boolean isRefresh) {
        InvestResp.Data<T> data = (InvestResp.Data<T>) o;
        if (data == null) {
            return false;
        }
        if (isRefresh) {
            this.dataList.clear();
        }
        List<T> list = data.getTData();
        if (list != null) {
            this.dataList.addAll(list);
        }
        return this.dataList.size() < data.getTotalCount();
    }
}
