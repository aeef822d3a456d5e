/*
 * Sends one order for a portfolio. The direction is fixed at construction; each submit call stores
 * the order's five values and starts a request at once. buildRequest picks PortfolioApi.submitFive
 * for a buy and submitSix for a sell, passing the same values in the same order.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.model.RequestModel;
import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.portfolio.api.PortfolioApi;
import com.elveza.service.portfolio.bean.base.PfDR;

/**
 * Places a buy or sell entrust of a virtual portfolio: stock, price and count.
 */
public class VPfOrderRequest extends RequestModel<PfDR> {
    private final boolean buy;
    private String pfId, marketCode, fullCode, price, count;

    /**
     * An instance serves only one direction, so a page placing both kinds needs two of them.
     */
    public VPfOrderRequest(boolean buy, DataCallback<PfDR> callback) {
        super(callback);
        this.buy = buy;
    }

    public void submit(String pfId, String marketCode, String fullCode, String price, String count) {
        this.pfId = pfId;
        this.marketCode = marketCode;
        this.fullCode = fullCode;
        this.price = price;
        this.count = count;
        startRequest();
    }

    @Override
    protected ConnectRequest buildRequest() {
        if (buy) {
            return PortfolioApi.getInstance().submitFive(pfId, marketCode, fullCode, price, count);
        }
        // The sell call takes one more argument, always null here.
        return PortfolioApi.getInstance().submitSix(pfId, marketCode, fullCode, price, count, null);
    }
}
