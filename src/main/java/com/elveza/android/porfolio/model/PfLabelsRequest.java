/*
 * Fetches labels by detail code through the API's getAnalysis call. Each load replaces the list
 * with the reply's data read as PfLabel items, and no more pages are asked for.
 */
package com.elveza.android.porfolio.model;

import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.portfolio.api.PortfolioApi;
import com.elveza.service.portfolio.bean.PfLabel;

/**
 * The labels of a virtual portfolio.
 */
public class PfLabelsRequest extends PfDetailListBase<PfLabel> {

    public PfLabelsRequest(String detailCode, DataListener listener) {
        super(detailCode, PfLabel.class, listener);
    }

    @Override
    protected ConnectRequest buildRequest() {
        return PortfolioApi.getInstance().getAnalysis(detailCode);
    }
}
