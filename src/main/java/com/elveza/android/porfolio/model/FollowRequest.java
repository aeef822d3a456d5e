/*
 * Issues one getConfig request for a code and delivers the PfDR<PfFollow> result to the callback.
 * The code comes from the two-argument constructor or from setCode. With the one-argument
 * constructor it stays null until setCode is called before the request is built.
 */
package com.elveza.android.porfolio.model;

import com.elveza.android.display.model.RequestModel;
import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.portfolio.api.PortfolioApi;
import com.elveza.service.portfolio.bean.PfFollow;
import com.elveza.service.portfolio.bean.base.PfDR;

public class FollowRequest extends RequestModel<PfDR<PfFollow>> {

    private String code;

    public FollowRequest(DataCallback<PfDR<PfFollow>> callback) {
        super(callback);
    }

    public FollowRequest(String code, DataCallback<PfDR<PfFollow>> callback) {
        super(callback);
        this.code = code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    protected ConnectRequest buildRequest() {
        return PortfolioApi.getInstance().getConfig(code);
    }

}
