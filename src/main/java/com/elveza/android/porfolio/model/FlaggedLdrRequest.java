/*
 * Sends a single removeFlagged request for a code plus a force flag and hands the PfLDR result to
 * the callback given at construction. setCode and setForce must be called before the request is
 * built; force stays false until it is set.
 */
package com.elveza.android.porfolio.model;

import com.elveza.android.display.model.RequestModel;
import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.portfolio.api.PortfolioApi;
import com.elveza.service.portfolio.bean.base.PfLDR;

public class FlaggedLdrRequest extends RequestModel<PfLDR> {

    private String code;
    private boolean force;

    public FlaggedLdrRequest(DataCallback<PfLDR> callback) {
        super(callback);
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    protected ConnectRequest buildRequest() {
        return PortfolioApi.getInstance().removeFlagged(code, force);
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public boolean isForce() {
        return force;
    }
}
