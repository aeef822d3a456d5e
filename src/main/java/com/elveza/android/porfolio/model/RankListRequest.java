package com.elveza.android.porfolio.model;

import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.portfolio.api.PortfolioApi;
import com.elveza.service.portfolio.bean.RPfDetailInfo;

import java.util.List;

/**
 * The portfolios of one ranking (by its request code), page by page.
 */
public class RankListRequest extends PagedListModel<Object, RPfDetailInfo> {
    private static final int PAGE_SIZE = 20;
    private final String code;

    public RankListRequest(String code, DataListener listener) {
        super(true, listener);
        this.code = code;
    }

    @Override
    protected ConnectRequest buildRequest() {
        return PortfolioApi.getInstance().getPagedRanking(code, 1, PAGE_SIZE);
    }

    @Override
    protected ConnectRequest buildMoreRequest() {
        return PortfolioApi.getInstance().getPagedRanking(code, dataList.size() / PAGE_SIZE + 1, PAGE_SIZE);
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
