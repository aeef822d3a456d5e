/*
 * Loads the chart data for one stock code in a single request with no follow-up request. Each
 * non-null response replaces the held list.
 */
package com.elveza.android.stockpick.list;

import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.api.StockPickApi;
import com.elveza.service.bean.LimitUpChartInfo;

import java.util.List;

public class LimitUpChartList extends PagedListModel<Object, LimitUpChartInfo> {

    /**
     * This is read when the request is built and is exposed through the getter; it is null until
     * set.
     */
    private String stockCode;

    public LimitUpChartList(DataListener dataListener) {
        super(false, dataListener);
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getStockCode() {
        return stockCode;
    }

    @Override
    protected boolean fillListData(Object o, boolean b) {
        return applyData((List<LimitUpChartInfo>) o, b);
    }

    @Override
    protected ConnectRequest buildRequest() {
        return StockPickApi.getInstance().requestLimitUpChart(stockCode);
    }

    @Override
    protected ConnectRequest buildMoreRequest() {
        return null;
    }

    /**
     * A non-null list replaces the contents even when not refreshing, while null keeps the old
     * contents. The result is always false.
     */
    protected boolean applyData(List<LimitUpChartInfo> dataList, boolean isRefresh) {
        if (dataList != null) {
            this.dataList.clear();
            this.dataList.addAll(dataList);
        }

        return false;
    }
}
