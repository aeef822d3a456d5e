/*
 * Loads news pages for one code held in a single field that every setter writes, so whichever of
 * setCategory, setCategoryCode, setCategoryCodes or setStockCode was called last decides the
 * request. Refreshes start at row 1 and more requests continue after the rows held. fillListData
 * compares the rows held with the total count to report whether more remain.
 */
package com.elveza.android.stockpick.list;

import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.api.StockPickApi;
import com.elveza.service.bean.InvestNewsItem;
import com.elveza.service.bean.InvestResp;

import java.util.List;

/**
 * The news of a theme or of stocks (one code, or the followed themes' codes joined), page by
 * page; a model made without paging loads its first page only.
 */
public class RelevantNewsModel extends PagedListModel<Object, InvestNewsItem> {

    /**
     * Shared by all four code setters; the one called last wins.
     */
    private String code;
    private int pageSize = 20;

    public RelevantNewsModel(boolean canGetMore, DataListener listener) {
        super(canGetMore, listener);
    }

    public void setCategory(String categoryCode) {
        this.code = categoryCode;
    }

    public String getCategory() {
        return code;
    }

    public void setCategoryCode(String categoryCode) {
        this.code = categoryCode;
    }

    public void setCategoryCodes(String categoryCodes) {
        this.code = categoryCodes;
    }

    public void setStockCode(String stockCode) {
        this.code = stockCode;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    protected ConnectRequest buildRequest() {
        return StockPickApi.getInstance().requestRelevantNews(code, "", 1, pageSize);
    }

    @Override
    protected ConnectRequest buildMoreRequest() {
        // Starts after the rows held, so 20 news items ask from row 21 with the same page size.
        return StockPickApi.getInstance().requestRelevantNews(code, "", dataList.size() + 1, pageSize);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected boolean fillListData(Object o, boolean isRefresh) {
        InvestResp.Data<InvestNewsItem> data = (InvestResp.Data<InvestNewsItem>) o;
        if (data == null) {
            // A null answer changes nothing and reports no more.
            return false;
        }
        if (isRefresh) {
            this.dataList.clear();
        }
        List<InvestNewsItem> list = data.getTData();
        if (list != null) {
            this.dataList.addAll(list);
        }
        // More remain while fewer rows are held than the total: 40 of 45 gives true, 45 of 45
        // gives false.
        return this.dataList.size() < data.getTotalCount();
    }
}
