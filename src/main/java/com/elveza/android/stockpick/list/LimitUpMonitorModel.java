package com.elveza.android.stockpick.list;

import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.api.StockPickApi;
import com.elveza.service.bean.LimitUpMonitor;

/**
 * The limit-up monitor list of a type and monitor type for a day (the source; null for the
 * latest), page by page. A model made without paging loads one window of rows (its start and
 * size), which a list uses to refresh the rows on screen.
 */
public class LimitUpMonitorModel extends LimitUpWindowModel<LimitUpMonitor> {

    private int type = 1;
    private int monitorType;
    private String source;
    private String sortField;
    private String sortOrder;

    public LimitUpMonitorModel(boolean canGetMore, DataListener listener) {
        super(canGetMore, listener);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMonitorType(int monitorType) {
        this.monitorType = monitorType;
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
    public void setSort(String sortField, String sortOrder) {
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
        return StockPickApi.getInstance().requestLimitUpMonitor(type, monitorType, source, start, pageSize);
    }
}
