/*
 * Loads focus stocks page by page with a keyword and flag held by fluent setters. The first
 * request uses the stored page index (1 by default) and page size (20 by default). Later requests
 * pass the held item count plus one instead of the index. Each response either clears the held
 * list and refills it or is appended to it.
 */
package com.elveza.android.stockpick.list;

import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.api.StockPickApi;
import com.elveza.service.bean.FocusStock;
import com.elveza.service.bean.InvestResp;

import java.util.List;

public class FocusStockList extends PagedListModel<Object, FocusStock> {

    private String keyword;
    private int flag;
    private int pageIndex = 1;
    private int pageSize = 20;

    public FocusStockList(boolean reload, DataListener dataListener) {
        super(reload,dataListener);
    }

    public FocusStockList setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public FocusStockList setFlag(int flag) {
        this.flag = flag;
        return this;
    }

    public FocusStockList setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public FocusStockList setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    protected boolean fillListData(Object o, boolean b) {
        return applyData((InvestResp.Data<FocusStock>) o, b);
    }

    @Override
    protected ConnectRequest buildRequest() {
        return StockPickApi.getInstance().requestFocusStocks( keyword, flag, pageIndex, pageSize);
    }

    @Override
    protected ConnectRequest buildMoreRequest() {
        // With 40 stocks held, this asks for 41 with the current page size.
        return StockPickApi.getInstance().requestFocusStocks( keyword, flag,dataList.size() + 1,pageSize);
    }

    /**
     * A null response leaves the list untouched and returns false. Otherwise a refresh clears the
     * list first and the page's items are appended. The result is true while fewer items are held
     * than the total count.
     */
    protected boolean applyData(InvestResp.Data<FocusStock> dataList, boolean isRefresh) {
        if (dataList == null) {
            return false;
        }

        if (isRefresh) {
            this.dataList.clear();
        }

        List<FocusStock> list = dataList.getTData();
        if (list != null) {
            this.dataList.addAll(list);
        }
        return this.dataList.size() < dataList.getTotalCount();
    }
}
