/*
 * Fetches a virtual portfolio's statistics by its detail code and hands the reply to the callback
 * typed as PfDR<PfBasicInfo>. buildRequest makes the call, and convert then turns the generic
 * reply into that type.
 */
package com.elveza.android.porfolio.model;

import com.elveza.android.display.model.RequestModel;
import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.portfolio.api.PortfolioApi;
import com.elveza.service.portfolio.bean.PfBasicInfo;
import com.elveza.service.portfolio.bean.base.PfDR;
import com.google.gson.reflect.TypeToken;

/**
 * The basic figures of a virtual portfolio, such as its total profit rate.
 */
public class PfBasicInfoRequest extends RequestModel<PfDR<PfBasicInfo>> {
    /**
     * Set once in the constructor, so every reload asks for the same portfolio.
     */
    private final String detailCode;

    public PfBasicInfoRequest(String detailCode, DataCallback<PfDR<PfBasicInfo>> callback) {
        super(callback);
        this.detailCode = detailCode;
    }

    @Override
    protected ConnectRequest buildRequest() {
        return PortfolioApi.getInstance().getStatistics(detailCode);
    }

    @Override
    protected PfDR<PfBasicInfo> convert(Object data, Object extra) {
        // The anonymous TypeToken subclass keeps the full generic type, which erasure would
        // otherwise drop, so Gson can build a PfBasicInfo inside the reply; a null reply stays
        // null.
        return PfJson.retype(data, new TypeToken<PfDR<PfBasicInfo>>() { }.getType());
    }
}
