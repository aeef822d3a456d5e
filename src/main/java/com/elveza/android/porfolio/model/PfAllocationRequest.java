package com.elveza.android.porfolio.model;

import com.elveza.android.display.model.RequestModel;
import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.portfolio.api.PortfolioApi;
import com.elveza.service.portfolio.bean.base.PfDR;

/**
 * Saves the index the owner compares a virtual portfolio with; getCode gives the index code sent.
 */
public class PfAllocationRequest extends RequestModel<PfDR> {
    private String detailCode;
    private String name;

    public PfAllocationRequest(DataCallback<PfDR> callback) {
        super(callback);
    }

    public void setDetailCode(String detailCode) {
        this.detailCode = detailCode;
    }

    /** The index code to save. */
    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return name;
    }

    @Override
    protected ConnectRequest buildRequest() {
        return PortfolioApi.getInstance().updateByKey(detailCode, name);
    }
}
