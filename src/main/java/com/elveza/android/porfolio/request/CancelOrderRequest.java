/*
 * Cancels one entrust through the API's cancelOrder call. cancel both stores the number and starts
 * the request, so no separate start is needed.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.model.RequestModel;
import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.portfolio.api.PortfolioApi;
import com.elveza.service.portfolio.bean.base.PfDR;

/**
 * Cancels an entrust of a virtual portfolio by its entrust number.
 */
public class CancelOrderRequest extends RequestModel<PfDR> {
    private String entrustNo;

    public CancelOrderRequest(DataCallback<PfDR> callback) {
        super(callback);
    }

    /**
     * Each call starts a new request with the number given; buildRequest reads the field when the
     * request is built.
     */
    public void cancel(String entrustNo) {
        this.entrustNo = entrustNo;
        startRequest();
    }

    @Override
    protected ConnectRequest buildRequest() {
        return PortfolioApi.getInstance().cancelOrder(entrustNo);
    }
}
