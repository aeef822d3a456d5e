package com.elveza.android.porfolio.model;

import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.portfolio.api.PortfolioApi;
import com.elveza.service.portfolio.bean.PfAdjustItem;

/**
 * The latest adjustments of a virtual portfolio, of the kind set by setType, for the adjust
 * segment of its detail page.
 */
public class PfSummaryRequest extends PfDetailListBase<PfAdjustItem> {
    private int type;

    public PfSummaryRequest(String detailCode, DataListener listener) {
        super(detailCode, PfAdjustItem.class, listener);
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected ConnectRequest buildRequest() {
        return PortfolioApi.getInstance().queryRange(detailCode, String.valueOf(type), 1, 20);
    }
}
