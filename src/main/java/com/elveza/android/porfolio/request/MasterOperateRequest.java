/*
 * Pages one list's operations through queryListPage by type, reading each page's data as
 * PfHome.OperatePfInfo. The base class asks for page 1 on refresh, then size / PAGE_SIZE + 1 for
 * more, e.g. page 2 after 20 rows.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.porfolio.model.PfPagedRequest;
import com.elveza.service.portfolio.api.PortfolioApi;
import com.elveza.service.portfolio.bean.PfHome;

/**
 * The latest operations of the master portfolios of one list, page by page.
 */
public class MasterOperateRequest extends PfPagedRequest<PfHome.OperatePfInfo> {
    private final String type;

    public MasterOperateRequest(String type, DataListener listener) {
        super(PfHome.OperatePfInfo.class, listener);
        this.type = type;
    }

    @Override
    protected ConnectRequest request(int page) {
        return PortfolioApi.getInstance().queryListPage(type, page, PAGE_SIZE);
    }
}
