/*
 * Asks loadBy for a fund account's push states, passing null as its first argument, and hands the
 * callback the reply read as PfLDR<PfPushState[]>. setFundAccount must be called before the
 * request starts, because buildRequest reads the field only then.
 */
package com.elveza.android.porfolio.model;

import com.elveza.android.display.model.RequestModel;
import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.portfolio.api.PortfolioApi;
import com.elveza.service.portfolio.bean.PfPushState;
import com.elveza.service.portfolio.bean.base.PfLDR;
import com.google.gson.reflect.TypeToken;

/**
 * Loads the push state of a followed portfolio: whether its changes are pushed, its name and
 * creation time.
 */
public class PfLoadRequest extends RequestModel<PfLDR<PfPushState[]>> {
    private String fundAccount;

    public PfLoadRequest(DataCallback<PfLDR<PfPushState[]>> callback) {
        super(callback);
    }

    public void setFundAccount(String fundAccount) {
        this.fundAccount = fundAccount;
    }

    @Override
    protected ConnectRequest buildRequest() {
        return PortfolioApi.getInstance().loadBy(null, fundAccount);
    }

    @Override
    protected PfLDR<PfPushState[]> convert(Object data, Object extra) {
        // The array type in the token makes Gson read the data as PfPushState[]; a null reply
        // stays null.
        return PfJson.retype(data, new TypeToken<PfLDR<PfPushState[]>>() { }.getType());
    }
}
