/*
 * Loads a portfolio's detail by its detail code through getDetail. The base class reads the
 * reply's data as VPfDetailInfo, one item for an object and several for an array, and replaces the
 * list on each load.
 */
package com.elveza.android.porfolio.model;

import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.portfolio.api.PortfolioApi;
import com.elveza.service.portfolio.bean.VPfDetailInfo;

/**
 * The detail of a virtual portfolio: one item, its detail info.
 */
public class PfHoldingsRequest extends PfDetailListBase<VPfDetailInfo> {

    public PfHoldingsRequest(String detailCode, DataListener listener) {
        super(detailCode, VPfDetailInfo.class, listener);
    }

    @Override
    protected ConnectRequest buildRequest() {
        return PortfolioApi.getInstance().getDetail(detailCode);
    }
}
