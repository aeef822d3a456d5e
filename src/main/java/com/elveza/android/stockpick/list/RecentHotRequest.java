/*
 * Fetches the recently hot themes in one request without parameters, replacing the list with each
 * answer; buildMoreRequest gives no request and fillListData reports nothing more.
 */
package com.elveza.android.stockpick.list;

import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.api.StockPickApi;
import com.elveza.service.bean.RecentHot;

import java.util.List;

/**
 * The recently hot themes, one list replaced on each request.
 */
public class RecentHotRequest extends PagedListModel<Object, RecentHot> {

    public RecentHotRequest(boolean canGetMore, DataListener listener) {
        super(canGetMore, listener);
    }

    @Override
    protected ConnectRequest buildRequest() {
        return StockPickApi.getInstance().requestRecentHot();
    }

    @Override
    protected ConnectRequest buildMoreRequest() {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected boolean fillListData(Object o, boolean isRefresh) {
        // A null answer leaves the list empty, since it is cleared first; otherwise the answer is
        // cast to the list of themes and added whole.
        this.dataList.clear();
        if (o != null) {
            this.dataList.addAll((List<RecentHot>) o);
        }
        return false;
    }
}
