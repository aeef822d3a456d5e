/*
 * Pages one ranking's portfolios, PAGE_SIZE rows at a time, through getPagedRanking. The base
 * class asks for page 1 on refresh and, after 40 rows, for page 3 (40 / 20 + 1). It reports more
 * rows only while a page comes back full.
 */
package com.elveza.android.porfolio.model;

import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.portfolio.api.PortfolioApi;
import com.elveza.service.portfolio.bean.RPfDetailInfo;

/**
 * The portfolios of one ranking (by its request code), page by page.
 */
public class RankListRequest extends PfPagedRequest<RPfDetailInfo> {
    private final String code;

    public RankListRequest(String code, DataListener listener) {
        super(RPfDetailInfo.class, listener);
        this.code = code;
    }

    @Override
    protected ConnectRequest request(int page) {
        return PortfolioApi.getInstance().getPagedRanking(code, page, PAGE_SIZE);
    }
}
