package com.elveza.android.porfolio.request;

import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.porfolio.model.PfJson;
import com.elveza.service.portfolio.api.PortfolioApi;
import com.elveza.service.portfolio.bean.VPfRankItem;

import java.util.List;

/**
 * The portfolios that gained most on a hot market theme, of one ranking (today, 5 or 20 days) or
 * one theme, page by page.
 */
public class MarketHotRequest extends PagedListModel<Object, VPfRankItem> {
    private static final int PAGE_SIZE = 20;
    private final String type;

    public MarketHotRequest(String type, DataListener listener) {
        super(true, listener);
        this.type = type;
    }

    @Override
    protected ConnectRequest buildRequest() {
        return PortfolioApi.getInstance().getPageList(type, 1, PAGE_SIZE);
    }

    @Override
    protected ConnectRequest buildMoreRequest() {
        return PortfolioApi.getInstance().getPageList(type, dataList.size() / PAGE_SIZE + 1, PAGE_SIZE);
    }

    @Override
    protected boolean fillListData(Object result, boolean isRefresh) {
        List<VPfRankItem> items = PfJson.items(result, VPfRankItem.class);
        if (isRefresh) {
            dataList.clear();
        }
        dataList.addAll(items);
        return items.size() >= PAGE_SIZE;
    }
}
