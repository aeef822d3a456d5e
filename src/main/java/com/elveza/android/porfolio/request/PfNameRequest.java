/*
 * Sends a portfolio code and an index code through updateByKey, the same call PfAllocationRequest
 * makes. Both must be set before the request starts.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.model.RequestModel;
import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.portfolio.api.PortfolioApi;
import com.elveza.service.portfolio.bean.base.PfDR;

/**
 * Saves the index the owner compares a real portfolio with.
 */
public class PfNameRequest extends RequestModel<PfDR> {
    private String code;
    private String indexCode;

    public PfNameRequest(DataCallback<PfDR> callback) {
        super(callback);
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setIndexCode(String indexCode) {
        this.indexCode = indexCode;
    }

    /**
     * Returns the index code last set, which is the one the request sends, so a caller can read it
     * back when the reply arrives.
     */
    public String getIndexCode() {
        return indexCode;
    }

    @Override
    protected ConnectRequest buildRequest() {
        return PortfolioApi.getInstance().updateByKey(code, indexCode);
    }
}
