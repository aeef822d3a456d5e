package com.elveza.android.porfolio.request;

import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.porfolio.model.PfPagedRequest;
import com.elveza.service.portfolio.api.PortfolioApi;
import com.elveza.service.portfolio.bean.VPfRankItem;

/**
 * The portfolios that gained most on a hot market theme, of one ranking (today, 5 or 20 days) or
 * one theme, page by page.
 */
public class MarketHotRequest extends PfPagedRequest<VPfRankItem> {
    private final String type;

    public MarketHotRequest(String type, DataListener listener) {
        super(VPfRankItem.class, listener);
        this.type = type;
    }

    @Override
    protected ConnectRequest request(int page) {
        return PortfolioApi.getInstance().getPageList(type, page, PAGE_SIZE);
    }
}
