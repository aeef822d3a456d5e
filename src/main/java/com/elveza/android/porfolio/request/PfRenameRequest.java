/*
 * Picks the call by pfId when the request is built, so pfId and name must both be set before the
 * request starts.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.model.RequestModel;
import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.portfolio.api.PortfolioApi;
import com.elveza.service.portfolio.bean.base.PfDR;

/**
 * Names a portfolio: renames the portfolio with the id, or, without an id, creates a virtual
 * portfolio of that name.
 */
public class PfRenameRequest extends RequestModel<PfDR> {
    private String pfId;
    private String name;

    public PfRenameRequest(DataCallback<PfDR> callback) {
        super(callback);
    }

    public void setPfId(String pfId) {
        this.pfId = pfId;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the name last set, which is the one the request sends.
     */
    public String getName() {
        return name;
    }

    @Override
    protected ConnectRequest buildRequest() {
        // A null or empty id, such as "", takes the create branch. Any other id renames, with the
        // name passed before the id.
        if (pfId == null || pfId.isEmpty()) {
            return PortfolioApi.getInstance().submitThree(null, name, null);
        }
        return PortfolioApi.getInstance().queryByCodeAndName(name, pfId);
    }
}
