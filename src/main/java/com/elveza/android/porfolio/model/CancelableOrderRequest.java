/*
 * Loads PfCancelableOrderItem entries for a code in blocks of 20, addressed by offset rather than
 * by page number. The first request starts at 0, and each further one starts at the number of
 * items already held. Refreshing replaces the list; loading more appends to it.
 */
package com.elveza.android.porfolio.model;

import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.portfolio.api.PortfolioApi;
import com.elveza.service.portfolio.bean.PfCancelableOrderItem;
import com.elveza.service.portfolio.bean.base.PfLDR;

import java.util.List;

public class CancelableOrderRequest extends PagedListModel {

    private final int pageSize = 20;
    private String code;

    public CancelableOrderRequest(DataListener listener) {
        super(true, listener);
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    protected ConnectRequest buildRequest() {
        return PortfolioApi.getInstance().queryPagedCategory(code, 0, pageSize);
    }

    @Override
    protected ConnectRequest buildMoreRequest() {
        // Once 20 items are held, the next block starts at offset 20.
        return PortfolioApi.getInstance().queryPagedCategory(code, dataList.size(), pageSize);
    }

    @Override
    protected boolean fillListData(Object data, boolean refresh) {
        return parseOrders((PfLDR<List<PfCancelableOrderItem>>) data, refresh);
    }

    protected boolean parseOrders(PfLDR<List<PfCancelableOrderItem>> ldr, boolean refresh) {
        if (refresh) {
            dataList.clear();
        }
        List<PfCancelableOrderItem> orders = ldr.getData();
        if (orders == null) {
            return false;
        }
        dataList.addAll(orders);
        // Returns true only when a full block of 20 arrived; a short or empty block yields false.
        return orders.size() >= pageSize;
    }

}
