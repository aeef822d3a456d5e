package com.elveza.android.porfolio.model;

import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.portfolio.api.PortfolioApi;
import com.elveza.service.portfolio.bean.PfPieInfo;

/**
 * The slices of a virtual portfolio's holding pie: each kind of holding and its share.
 */
public class PfPieRequest extends PfDetailListBase<PfPieInfo> {

    public PfPieRequest(String detailCode, DataListener listener) {
        super(detailCode, PfPieInfo.class, listener);
    }

    @Override
    protected ConnectRequest buildRequest() {
        return PortfolioApi.getInstance().getPrices(detailCode);
    }
}
