package com.elveza.android.porfolio.model;

import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.portfolio.api.PortfolioApi;
import com.elveza.service.portfolio.bean.PfTrendInfo;

/**
 * The trend of a virtual portfolio (its detail code) against the chosen index. The detail page
 * hands the chosen period in as its "portfolio id"; the call carries only the index and the
 * portfolio, so the period is kept but not sent.
 */
public class PfTrendRequest extends PfDetailListBase<PfTrendInfo> {
    private String portfolioId;
    private String indexCode;

    public PfTrendRequest(DataListener listener) {
        super(null, PfTrendInfo.class, listener);
    }

    public void setPortfolioId(String portfolioId) {
        this.portfolioId = portfolioId;
    }

    public void setIndexCode(String indexCode) {
        this.indexCode = indexCode;
    }

    @Override
    protected ConnectRequest buildRequest() {
        return PortfolioApi.getInstance().getByCode(indexCode, detailCode);
    }
}
