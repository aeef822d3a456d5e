/*
 * Sends a single deleteFour request built from a code, market code, full code and price, and
 * delivers the PfDR<VPfMaxBuy> result to the callback. setParams must be called before the request
 * is built. All four strings are passed as given and in that order, or as null if unset.
 */
package com.elveza.android.porfolio.model;

import com.elveza.android.display.model.RequestModel;
import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.portfolio.api.PortfolioApi;
import com.elveza.service.portfolio.bean.VPfMaxBuy;
import com.elveza.service.portfolio.bean.base.PfDR;

public class MaxBuyRequest extends RequestModel<PfDR<VPfMaxBuy>> {

    private String code, marketCode, fullCode, price;

    public MaxBuyRequest(DataCallback<PfDR<VPfMaxBuy>> callback) {
        super(callback);
    }

    public void setParams(String code, String marketCode, String fullCode, String price) {
        this.code = code;
        this.marketCode = marketCode;
        this.fullCode = fullCode;
        this.price = price;
    }

    @Override
    protected ConnectRequest buildRequest() {
        return PortfolioApi.getInstance().deleteFour(code, marketCode, fullCode, price);
    }
}
