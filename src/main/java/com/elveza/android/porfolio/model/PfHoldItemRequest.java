/*
 * Loads the held stocks by detail code through the API's getSettings call. The base class reads
 * the reply's data as VPfHoldItem items and replaces the whole list on each load, with no further
 * pages.
 */
package com.elveza.android.porfolio.model;

import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.portfolio.api.PortfolioApi;
import com.elveza.service.portfolio.bean.VPfHoldItem;

/**
 * The stocks a virtual portfolio holds, for the list under its pie.
 */
public class PfHoldItemRequest extends PfDetailListBase<VPfHoldItem> {

    public PfHoldItemRequest(String detailCode, DataListener listener) {
        super(detailCode, VPfHoldItem.class, listener);
    }

    @Override
    protected ConnectRequest buildRequest() {
        return PortfolioApi.getInstance().getSettings(detailCode);
    }
}
