/*
 * Sends the id set by setZjzh through the API's getSummaryWithExtend call and passes the PfExtDR
 * reply to the callback as the base class converts it; no retyping is done here. setZjzh must be
 * called before the request starts.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.model.RequestModel;
import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.portfolio.api.PortfolioApi;
import com.elveza.service.portfolio.bean.base.PfExtDR;

/**
 * Deletes a portfolio kept outside the portfolio list (the reply carries its id).
 */
public class PfDeleteExtRequest extends RequestModel<PfExtDR> {
    private String zjzh;

    public PfDeleteExtRequest(DataCallback<PfExtDR> callback) {
        super(callback);
    }

    public void setZjzh(String zjzh) {
        this.zjzh = zjzh;
    }

    @Override
    protected ConnectRequest buildRequest() {
        return PortfolioApi.getInstance().getSummaryWithExtend(zjzh);
    }
}
