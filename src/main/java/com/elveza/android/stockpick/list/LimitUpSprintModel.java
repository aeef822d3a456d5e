package com.elveza.android.stockpick.list;

import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.api.StockPickApi;
import com.elveza.service.bean.DigSprint;

/**
 * The stocks close to the limit up (sprinting), for a day or another parameter of the request
 * (null for the latest), page by page. A model made without paging loads one window of rows (its start and size), which a list
 * uses to refresh the rows on screen.
 */
public class LimitUpSprintModel extends LimitUpWindowModel<DigSprint> {

    private String param;
    private String sortField;
    private int sortOrder;

    public LimitUpSprintModel(boolean canGetMore, DataListener listener) {
        super(canGetMore, listener);
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setDate(String date) {
        this.param = date;
    }

    public String getDate() {
        return param;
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
    public void setStart(int start) {
        this.start = start;
    }

    @Override
    protected ConnectRequest request(int start) {
        return StockPickApi.getInstance().requestLimitUpSprint(param, start, pageSize);
    }
}
