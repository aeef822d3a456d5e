/*
 * Sends a portfolio id through the API's removeById call and hands the reply to the callback as
 * PfDR<PfCancelFollow>. The id must be set, by setZjzh or setDetailCode, before the request
 * starts.
 */
package com.elveza.android.porfolio.model;

import com.elveza.android.display.model.RequestModel;
import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.portfolio.api.PortfolioApi;
import com.elveza.service.portfolio.bean.PfCancelFollow;
import com.elveza.service.portfolio.bean.base.PfDR;
import com.google.gson.reflect.TypeToken;

/**
 * Stops following a portfolio.
 */
public class PfCancelFollowRequest extends RequestModel<PfDR<PfCancelFollow>> {
    /**
     * Both setters write this field, so the value from whichever ran last is sent.
     */
    private String zjzh;

    public PfCancelFollowRequest(DataCallback<PfDR<PfCancelFollow>> callback) {
        super(callback);
    }

    public void setZjzh(String zjzh) {
        this.zjzh = zjzh;
    }

    public void setDetailCode(String detailCode) {
        this.zjzh = detailCode;
    }

    @Override
    protected ConnectRequest buildRequest() {
        return PortfolioApi.getInstance().removeById(zjzh);
    }

    @Override
    protected PfDR<PfCancelFollow> convert(Object data, Object extra) {
        // Gson reads the reply again with the generic type the token keeps; a null reply stays
        // null.
        return PfJson.retype(data, new TypeToken<PfDR<PfCancelFollow>>() { }.getType());
    }
}
