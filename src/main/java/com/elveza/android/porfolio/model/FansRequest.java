package com.elveza.android.porfolio.model;

import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.portfolio.api.PortfolioApi;
import com.elveza.service.portfolio.bean.RPfDetailInfo;

/**
 * The users who follow a portfolio (each read for its user id and nick), page by page.
 */
public class FansRequest extends PfPagedRequest<RPfDetailInfo> {
    private final String pfId;

    public FansRequest(String pfId, DataListener listener) {
        super(RPfDetailInfo.class, listener);
        this.pfId = pfId;
    }

    @Override
    protected ConnectRequest request(int page) {
        return PortfolioApi.getInstance().queryRecords(pfId, page, PAGE_SIZE);
    }
}
