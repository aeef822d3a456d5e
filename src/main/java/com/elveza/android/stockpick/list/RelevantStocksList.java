/*
 * Loads stocks related to one stock code, using a keyword, a boolean flag, a page number and a
 * page size set together through setParams. Only one request is built. A refresh clears the held
 * list, and each response's list is appended.
 */
package com.elveza.android.stockpick.list;

import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.api.StockPickApi;
import com.elveza.service.bean.RelevantStock;
import com.elveza.service.bean.RelevantStocks;

import java.util.List;

public class RelevantStocksList extends PagedListModel {

    private String stockCode;
    private String keyword;
    private boolean flag;
    private int pageNo;
    /**
     * pageNo and pageSize stay 0 until setParams is called, and they are sent as they are.
     */
    private int pageSize;

    @Override
    protected boolean fillListData(Object o, boolean b) {
        return applyData((RelevantStocks) o, b);
    }

    public RelevantStocksList(boolean reload, DataListener dataListener) {
        this(reload, dataListener, null);
    }

    public RelevantStocksList(boolean reload, DataListener dataListener, String stockCode) {
        super(reload, dataListener);
        this.stockCode = stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public void setParams(String keyword, boolean flag, int pageNo, int pageSize) {
        this.keyword = keyword;
        this.flag = flag;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    /**
     * A null response keeps the list. When not refreshing, items are added to what is held rather
     * than replacing it. The result is always false.
     */
    protected boolean applyData(RelevantStocks dataList, boolean isRefresh) {
        if (dataList != null) {
            if (isRefresh) {
                this.dataList.clear();
            }
            List<RelevantStock> list = dataList.getRelevantStockList();
            if (!list.isEmpty()) {
                this.dataList.addAll(list);
            }
        }

        return false;
    }

    @Override
    protected ConnectRequest buildRequest() {
        // The first argument is always false here.
        return StockPickApi.getInstance().requestRelevantStocks(false, stockCode, pageNo, pageSize, keyword, flag);
    }

    @Override
    protected ConnectRequest buildMoreRequest() {
        return null;
    }

    public int getPageNo() {
        return pageNo;
    }
}
