package com.elveza.android.stockpick.list;

import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.api.StockPickApi;
import com.elveza.service.bean.InvestResp;
import com.elveza.service.bean.DigRecent;

import java.util.List;

/**
 * The stocks that often reach the limit up, for a day (the source; null for the latest), page by
 * page. A model made without paging loads one window of rows (its start and size), which a list
 * uses to refresh the rows on screen.
 */
public class LimitUpRegularsModel extends PagedListModel<Object, DigRecent> {

    private String source;
    private int start = 1;
    private int pageSize = 20;
    private String sortField;
    private int sortOrder;

    public LimitUpRegularsModel(boolean canGetMore, DataListener listener) {
        super(canGetMore, listener);
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setDate(String date) {
        this.source = date;
    }

    public String getDate() {
        return source;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * The sort column and direction chosen on the screen; the next refresh starts at row 1. The
     * request takes no sort parameter, so the rows come in the server's order.
     */
    public void setSort(String sortField, int sortOrder) {
        this.sortField = sortField;
        this.sortOrder = sortOrder;
        this.start = 1;
    }

    /** The first row (from 1) of the window this model loads. */
    public void setSortIndex(int start) {
        this.start = start;
    }

    public int getSortIndex() {
        return start;
    }

    /** The number of rows of the window this model loads. */
    public void setSortOrder(int count) {
        this.pageSize = count;
    }

    @Override
    protected ConnectRequest buildRequest() {
        return StockPickApi.getInstance().requestLimitUpRegulars(source, start, pageSize);
    }

    @Override
    protected ConnectRequest buildMoreRequest() {
        return StockPickApi.getInstance().requestLimitUpRegulars(source, dataList.size() + 1, pageSize);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected boolean fillListData(Object o, boolean isRefresh) {
        InvestResp.Data<DigRecent> data = (InvestResp.Data<DigRecent>) o;
        if (data == null) {
            return false;
        }
        if (isRefresh) {
            this.dataList.clear();
        }
        List<DigRecent> list = data.getTData();
        if (list != null) {
            this.dataList.addAll(list);
        }
        return this.dataList.size() < data.getTotalCount();
    }
}
