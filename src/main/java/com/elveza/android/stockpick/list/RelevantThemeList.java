/*
 * Loads the themes related to one stock code in a single request with no follow-up request. Each
 * non-null response replaces the held list.
 */
package com.elveza.android.stockpick.list;

import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.api.StockPickApi;
import com.elveza.service.bean.RelevantTheme;

import java.util.List;

public class RelevantThemeList extends PagedListModel {

    /**
     * This is null when the object is built with the one-argument constructor; set it before
     * loading, since buildRequest reads it.
     */
    private String stockCode;

    @Override
    protected boolean fillListData(Object o, boolean b) {
        return applyData((List<RelevantTheme>) o, b);
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public RelevantThemeList(DataListener dataListener) {
        this(dataListener, null);
    }

    public RelevantThemeList(DataListener dataListener, String stockCode) {
        super(false, dataListener);
        this.stockCode = stockCode;
    }

    /**
     * A non-null list replaces the contents even outside a refresh, and null keeps them. The
     * result is always false.
     */
    protected boolean applyData(List<RelevantTheme> dataList, boolean isRefresh) {
        if (dataList != null) {
            this.dataList.clear();
            this.dataList.addAll(dataList);
        }

        return false;
    }

    @Override
    protected ConnectRequest buildRequest() {
        return StockPickApi.getInstance().requestRelevantThemes(stockCode);
    }

    @Override
    protected ConnectRequest buildMoreRequest() {
        return null;
    }
}
