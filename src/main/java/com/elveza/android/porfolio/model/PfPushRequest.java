/*
 * Sends a fund account and an on/off flag through queryEnabled. setFundAccount must come first,
 * because setPushOn stores the flag and starts the request at once.
 */
package com.elveza.android.porfolio.model;

import com.elveza.android.display.model.RequestModel;
import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.portfolio.api.PortfolioApi;
import com.elveza.service.portfolio.bean.base.PfDR;

/**
 * Turns the pushes of a followed portfolio on or off; setPushOn sends the change.
 */
public class PfPushRequest extends RequestModel<PfDR> {
    private String fundAccount;
    private boolean pushOn;

    public PfPushRequest(DataCallback<PfDR> callback) {
        super(callback);
    }

    public void setFundAccount(String fundAccount) {
        this.fundAccount = fundAccount;
    }

    public void setPushOn(boolean pushOn) {
        this.pushOn = pushOn;
        startRequest();
    }

    /**
     * Returns the value last passed to setPushOn, whether or not that request has succeeded.
     */
    public boolean isPushOn() {
        return pushOn;
    }

    @Override
    protected ConnectRequest buildRequest() {
        return PortfolioApi.getInstance().queryEnabled(fundAccount, pushOn);
    }
}
