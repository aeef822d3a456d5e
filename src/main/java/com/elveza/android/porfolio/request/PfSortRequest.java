package com.elveza.android.porfolio.request;

import com.elveza.android.display.model.RequestModel;
import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.portfolio.api.PortfolioApi;
import com.elveza.service.portfolio.bean.base.PfDR;

/**
 * Saves the order of the user's portfolio list: the ids, comma separated, in their new order.
 */
public class PfSortRequest extends RequestModel<PfDR> {
    private String codes;

    public PfSortRequest(DataCallback<PfDR> callback) {
        super(callback);
    }

    public void setCodes(String codes) {
        this.codes = codes;
    }

    @Override
    protected ConnectRequest buildRequest() {
        return PortfolioApi.getInstance().moveItem(null, codes);
    }
}
