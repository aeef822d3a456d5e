/*
 * Loads the early-incubation themes in one request with no parameters; each answer replaces the
 * list and no more pages are loaded.
 */
package com.elveza.android.stockpick.list;

import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.api.StockPickApi;
import com.elveza.service.bean.PrematureIncubation;

import java.util.List;

/**
 * The themes in early incubation (before they turn hot), one list replaced on each request.
 */
public class PrematureIncubationRequest extends PagedListModel<Object, PrematureIncubation> {

    public PrematureIncubationRequest(boolean canGetMore, DataListener listener) {
        super(canGetMore, listener);
    }

    @Override
    protected ConnectRequest buildRequest() {
        return StockPickApi.getInstance().requestPrematureIncubation();
    }

    @Override
    protected ConnectRequest buildMoreRequest() {
        // Returning null means no follow-up page request.
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected boolean fillListData(Object o, boolean isRefresh) {
        // Clearing before the null check means a null answer empties the list; a non-null answer
        // is taken as the list of items itself.
        this.dataList.clear();
        if (o != null) {
            this.dataList.addAll((List<PrematureIncubation>) o);
        }
        return false;
    }
}
