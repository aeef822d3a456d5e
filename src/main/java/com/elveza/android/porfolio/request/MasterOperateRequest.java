package com.elveza.android.porfolio.request;

import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.porfolio.model.PfJson;
import com.elveza.service.portfolio.api.PortfolioApi;
import com.elveza.service.portfolio.bean.PfHome;

import java.util.List;

/**
 * The latest operations of the master portfolios of one list, page by page.
 */
public class MasterOperateRequest extends PagedListModel<Object, PfHome.OperatePfInfo> {
    private static final int PAGE_SIZE = 20;
    private final String type;

    public MasterOperateRequest(String type, DataListener listener) {
        super(true, listener);
        this.type = type;
    }

    @Override
    protected ConnectRequest buildRequest() {
        return PortfolioApi.getInstance().queryListPage(type, 1, PAGE_SIZE);
    }

    @Override
    protected ConnectRequest buildMoreRequest() {
        return PortfolioApi.getInstance().queryListPage(type, dataList.size() / PAGE_SIZE + 1, PAGE_SIZE);
    }

    @Override
    protected boolean fillListData(Object result, boolean isRefresh) {
        List<PfHome.OperatePfInfo> items = PfJson.items(result, PfHome.OperatePfInfo.class);
        if (isRefresh) {
            dataList.clear();
        }
        dataList.addAll(items);
        return items.size() >= PAGE_SIZE;
    }
}
