/*
 * Pages through all themes in steps of 20, replacing the held list on refresh and appending to it
 * otherwise.
 */
package com.elveza.android.stockpick.list;

import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.api.StockPickApi;
import com.elveza.service.bean.AllTheme;
import com.elveza.service.bean.InvestResp;

import java.util.List;

public class AllThemeList extends PagedListModel {

    @Override
    protected boolean fillListData(Object o, boolean b) {
        return applyData((InvestResp.Data<AllTheme>) o, b);
    }

    public AllThemeList(boolean reload, DataListener dataListener) {
        super(reload, dataListener);
    }

    /**
     * A null response changes nothing and returns false. Otherwise the result is true only while
     * fewer items are held than the response's total count, for example 40 held of 55.
     */
    protected boolean applyData(InvestResp.Data<AllTheme> dataList, boolean isRefresh) {
        if (dataList == null) {
            return false;
        }

        if (isRefresh) {
            this.dataList.clear();
        }

        List<AllTheme> list = dataList.getTData();
        if (list != null) {
            this.dataList.addAll(list);
        }
        return this.dataList.size() < dataList.getTotalCount();
    }

    @Override
    protected ConnectRequest buildRequest() {
        return StockPickApi.getInstance().requestAllThemes(1,20);
    }

    @Override
    protected ConnectRequest buildMoreRequest() {
        // The first argument is the held count plus one, so after 20 items the next request asks
        // for 21 with size 20.
        return StockPickApi.getInstance().requestAllThemes(dataList.size() + 1,20);
    }
}
