/*
 * Fetches a real portfolio's detail by code through queryByCode and hands the callback the reply
 * read as PfDR<RPfDetail>. setCode must be called before the request starts.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.model.RequestModel;
import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.porfolio.model.PfJson;
import com.elveza.service.portfolio.api.PortfolioApi;
import com.elveza.service.portfolio.bean.RPfDetail;
import com.elveza.service.portfolio.bean.base.PfDR;
import com.google.gson.reflect.TypeToken;

/**
 * Loads the detail of a real portfolio: its info, trend, adjustments, pie and holdings.
 */
public class RPfDetailRequest extends RequestModel<PfDR<RPfDetail>> {
    private String code;

    public RPfDetailRequest(DataCallback<PfDR<RPfDetail>> callback) {
        super(callback);
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    protected ConnectRequest buildRequest() {
        return PortfolioApi.getInstance().queryByCode(code);
    }

    @Override
    protected PfDR<RPfDetail> convert(Object data, Object extra) {
        // The anonymous TypeToken keeps the generic type that erasure would drop, so Gson builds a
        // typed RPfDetail from the generic reply; a null reply stays null.
        return PfJson.retype(data, new TypeToken<PfDR<RPfDetail>>() { }.getType());
    }
}
