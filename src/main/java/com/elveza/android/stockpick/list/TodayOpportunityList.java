/*
 * Loads a list from one request that takes no parameters, with no follow-up request. Each non-null
 * response replaces the held list.
 */
package com.elveza.android.stockpick.list;

import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.api.StockPickApi;
import com.elveza.service.bean.TodayOpportunity;

import java.util.List;

public class TodayOpportunityList extends PagedListModel<Object, TodayOpportunity> {

    @Override
    protected boolean fillListData(Object o, boolean b) {
        return applyData((List<TodayOpportunity>) o, b);
    }

    public TodayOpportunityList(boolean reload, DataListener dataListener) {
        super(reload, dataListener);
    }

    /**
     * The contents are replaced even when the load is not a refresh, and a null list leaves them
     * as they are. The result is always false, and buildMoreRequest builds nothing.
     */
    protected boolean applyData(List<TodayOpportunity> dataList, boolean isRefresh) {
        if (dataList != null) {
            this.dataList.clear();
            this.dataList.addAll(dataList);
        }
        return false;
    }

    @Override
    protected ConnectRequest buildRequest() {
        // The request takes no parameters, so every load asks for the same list.
        return StockPickApi.getInstance().requestTodayOpportunity();
    }

    @Override
    protected ConnectRequest buildMoreRequest() {
        return null;
    }
}
