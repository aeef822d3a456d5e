/*
 * Loads RPfHoldItem entries for a code through getPagedOrders in blocks of 20 by offset, starting
 * at 0 and continuing from the count already held. setCode must be called first. Refreshing
 * replaces the list and loading more appends to it.
 */
package com.elveza.android.porfolio.model;

import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.portfolio.api.PortfolioApi;
import com.elveza.service.portfolio.bean.RPfHoldItem;
import com.elveza.service.portfolio.bean.base.PfDR;

import java.util.List;

public class HoldItemRequest extends PagedListModel {

    private final int pageSize = 20;
    private String code;

    public HoldItemRequest(DataListener listener) {
        super(true, listener);
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    protected ConnectRequest buildRequest() {
        return PortfolioApi.getInstance().getPagedOrders(code, 0, pageSize);
    }

    @Override
    protected ConnectRequest buildMoreRequest() {
        return PortfolioApi.getInstance().getPagedOrders(code, dataList.size(), pageSize);
    }

    @Override
    protected boolean fillListData(Object data, boolean refresh) {
        return parseHoldItems((PfDR<List<RPfHoldItem>>) data, refresh);
    }

    protected boolean parseHoldItems(PfDR<List<RPfHoldItem>> dr, boolean refresh) {
        List<RPfHoldItem> items = dr.getData();
        // The list is cleared before the null check, so a refresh whose response has no data
        // empties it.
        if (refresh) {
            dataList.clear();
        }
        if (items == null) {
            return false;
        }
        dataList.addAll(items);
        // A block of 20 rows returns true, and one of 12 returns false.
        return items.size() >= pageSize;
    }
}
