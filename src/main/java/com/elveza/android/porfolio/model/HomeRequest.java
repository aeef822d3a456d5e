/*
 * Sends a single parameterless queryAll request and passes the resulting PfDR<PfHome> to the
 * callback supplied at construction, with no conversion of its own.
 */
package com.elveza.android.porfolio.model;

import com.elveza.android.display.model.RequestModel;
import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.portfolio.api.PortfolioApi;
import com.elveza.service.portfolio.bean.PfHome;
import com.elveza.service.portfolio.bean.base.PfDR;

public class HomeRequest extends RequestModel<PfDR<PfHome>> {

    public HomeRequest(DataCallback<PfDR<PfHome>> callback) {
        super(callback);
    }

    @Override
    protected ConnectRequest buildRequest() {
        return PortfolioApi.getInstance().queryAll();
    }
}
