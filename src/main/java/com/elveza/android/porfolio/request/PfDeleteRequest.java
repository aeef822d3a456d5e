/*
 * Deletes by the id set with setZjzh through removeWithReason, sending null for its other two
 * arguments. The callback gets the reply read as PfDR<PfDelete>.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.model.RequestModel;
import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.porfolio.model.PfJson;
import com.elveza.service.portfolio.api.PortfolioApi;
import com.elveza.service.portfolio.bean.PfDelete;
import com.elveza.service.portfolio.bean.base.PfDR;
import com.google.gson.reflect.TypeToken;

/**
 * Deletes one of the user's portfolios.
 */
public class PfDeleteRequest extends RequestModel<PfDR<PfDelete>> {
    private String zjzh;

    public PfDeleteRequest(DataCallback<PfDR<PfDelete>> callback) {
        super(callback);
    }

    public void setZjzh(String zjzh) {
        this.zjzh = zjzh;
    }

    @Override
    protected ConnectRequest buildRequest() {
        return PortfolioApi.getInstance().removeWithReason(zjzh, null, null);
    }

    @Override
    protected PfDR<PfDelete> convert(Object data, Object extra) {
        // Gson reads the reply again with the generic type the token keeps, so the data becomes a
        // PfDelete; a null reply stays null.
        return PfJson.retype(data, new TypeToken<PfDR<PfDelete>>() { }.getType());
    }
}
