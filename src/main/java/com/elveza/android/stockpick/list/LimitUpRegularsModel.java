package com.elveza.android.stockpick.list;

import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.api.StockPickApi;
import com.elveza.service.bean.DigRecent;

/**
 * The stocks that often reach the limit up, for a day (the source; null for the latest), page by
 * page. A model made without paging loads one window of rows (its start and size), which a list
 * uses to refresh the rows on screen.
 */
public class LimitUpRegularsModel extends LimitUpWindowModel<DigRecent> {

    private String source;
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

    @Override
    protected ConnectRequest request(int start) {
        return StockPickApi.getInstance().requestLimitUpRegulars(source, start, pageSize);
    }
}
