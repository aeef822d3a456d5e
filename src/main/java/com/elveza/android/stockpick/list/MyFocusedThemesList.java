/*
 * Loads themes in one request that takes no parameters, with no follow-up request.
 */
package com.elveza.android.stockpick.list;

import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.api.StockPickApi;
import com.elveza.service.bean.MyFocusedThemes;

import java.util.List;

public class MyFocusedThemesList extends PagedListModel {

    @Override
    protected boolean fillListData(Object o, boolean b) {
        return applyData((List<MyFocusedThemes>) o, b);
    }

    public MyFocusedThemesList(boolean reload, DataListener dataListener) {
        super(reload, dataListener);
    }

    /**
     * A non-null list replaces the held themes whether or not the load is a refresh, while null
     * leaves them in place. The result is always false.
     */
    protected boolean applyData(List<MyFocusedThemes> dataList, boolean isRefresh) {
        if (dataList != null) {
            this.dataList.clear();
            this.dataList.addAll(dataList);
        }
        return false;
    }

    @Override
    protected ConnectRequest buildRequest() {
        return StockPickApi.getInstance().requestMyFocusedThemes();
    }

    /**
     * No request for further pages is built.
     */
    @Override
    protected ConnectRequest buildMoreRequest() {
        return null;
    }
}
