/*
 * Fetches one page of rating entries for a stock code and page number in a single request, with no
 * request for further pages. Each non-null response replaces the held list.
 */
package com.elveza.android.stockpick.list;

import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.api.StockPickApi;
import com.elveza.service.bean.HKStockRate;
import com.elveza.service.bean.StkPickHKResp;

import java.util.List;

/**
 * Description:创业板评级 列表
 */
public class HkStockRateList extends PagedListModel {

    private String stockCode;
    /**
     * This is passed to the request unchanged and is 0 until setPageNo sets it.
     */
    private int pageNo;

    public HkStockRateList(DataListener dataListener) {
        super(false, dataListener);
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    @Override
    protected boolean fillListData(Object o, boolean b) {
        return applyData((StkPickHKResp.Data<HKStockRate>) o, b);
    }

    @Override
    protected ConnectRequest buildRequest() {
        return StockPickApi.getInstance().requestHkStockRate(stockCode,pageNo);
    }

    @Override
    protected ConnectRequest buildMoreRequest() {
        return null;
    }

    /**
     * A null response leaves the held entries as they were. Any other response clears them, even
     * outside a refresh, and then adds its list if it has one. The method always returns false.
     */
    protected boolean applyData(StkPickHKResp.Data<HKStockRate> dataList, boolean isRefresh) {
        if (dataList == null) {
            return false;
        }

        this.dataList.clear();
        List<HKStockRate> listData = dataList.getListData();
        if (listData != null) {
            this.dataList.addAll(listData);
        }
        return false;
    }
}
