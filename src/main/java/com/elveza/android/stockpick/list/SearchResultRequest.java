/*
 * Pages theme search results for a keyword, which must be set before a request is built. The first
 * request asks the stock-pick API for 20 themes from the start, and each later request asks from
 * just past the themes already held. Each answer is appended to the inherited data list, or
 * replaces it on a refresh.
 */
package com.elveza.android.stockpick.list;

import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.api.StockPickApi;
import com.elveza.service.bean.InvestResp;
import com.elveza.service.bean.RptThemeSearch;

import java.util.List;

/**
 * The themes found for a keyword, 20 a page.
 */
public class SearchResultRequest extends PagedListModel<Object, RptThemeSearch> {

    private static final int PAGE_SIZE = 20;

    private String keyword;

    public SearchResultRequest(boolean canGetMore, DataListener listener) {
        super(canGetMore, listener);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected ConnectRequest buildRequest() {
        return StockPickApi.getInstance().requestThemeSearch(keyword, 1, PAGE_SIZE);
    }

    @Override
    protected ConnectRequest buildMoreRequest() {
        // Passes the number of themes already held plus one, so with 40 held it asks with 41 and
        // 20.
        return StockPickApi.getInstance().requestThemeSearch(keyword, dataList.size() + 1, PAGE_SIZE);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected boolean fillListData(Object o, boolean isRefresh) {
        InvestResp.Data<RptThemeSearch> data = (InvestResp.Data<RptThemeSearch>) o;
        if (data == null) {
            return false;
        }
        // A refresh starts the list over; a load-more keeps what is there and appends.
        if (isRefresh) {
            this.dataList.clear();
        }
        List<RptThemeSearch> list = data.getTData();
        if (list != null) {
            this.dataList.addAll(list);
        }
        // Reports whether more can be loaded: with 45 themes in total and 40 held it returns true,
        // and at 45 it returns false. A null answer also returns false.
        return this.dataList.size() < data.getTotalCount();
    }
}
