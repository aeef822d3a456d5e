package com.elveza.android.porfolio.model;

import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.portfolio.api.PortfolioApi;
import com.elveza.service.portfolio.bean.PfTrendInfo;

/**
 * The trend of a virtual portfolio against the chosen index. The portfolio id, when set, names the
 * portfolio whose trend is read; else the detail code does.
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
        String id = portfolioId == null || portfolioId.isEmpty() ? detailCode : portfolioId;
        return PortfolioApi.getInstance().getByCode(indexCode, id);
    }
}
