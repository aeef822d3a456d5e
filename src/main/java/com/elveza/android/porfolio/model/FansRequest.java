package com.elveza.android.porfolio.model;

import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.portfolio.api.PortfolioApi;
import com.elveza.service.portfolio.bean.RPfDetailInfo;

import java.util.List;

/**
 * The users who follow a portfolio (each read for its user id and nick), page by page.
 */
public class FansRequest extends PagedListModel<Object, RPfDetailInfo> {
    private static final int PAGE_SIZE = 20;
    private final String pfId;

    public FansRequest(String pfId, DataListener listener) {
        super(true, listener);
        this.pfId = pfId;
    }

    @Override
    protected ConnectRequest buildRequest() {
        return PortfolioApi.getInstance().queryRecords(pfId, 1, PAGE_SIZE);
    }

    @Override
    protected ConnectRequest buildMoreRequest() {
        return PortfolioApi.getInstance().queryRecords(pfId, dataList.size() / PAGE_SIZE + 1, PAGE_SIZE);
    }

    @Override
    protected boolean fillListData(Object result, boolean isRefresh) {
        List<RPfDetailInfo> items = PfJson.items(result, RPfDetailInfo.class);
        if (isRefresh) {
            dataList.clear();
        }
        dataList.addAll(items);
        return items.size() >= PAGE_SIZE;
    }
}
