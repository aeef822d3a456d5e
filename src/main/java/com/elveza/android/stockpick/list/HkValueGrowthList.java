/*
 * Requests one page of entries for a stock code and page number, without any follow-up request.
 * Each non-null response replaces the held list.
 */
package com.elveza.android.stockpick.list;

import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.api.StockPickApi;
import com.elveza.service.bean.HKValueGrowth;
import com.elveza.service.bean.StkPickHKResp;

import java.util.List;

/**
 * Description:价值成长详情
 */
public class HkValueGrowthList extends PagedListModel {

    private String stockCode;
    /**
     * The page number is sent unchanged, and it is 0 until it is set.
     */
    private int pageNo;

    public HkValueGrowthList(DataListener dataListener) {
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
        return applyData((StkPickHKResp.Data<HKValueGrowth>) o, b);
    }

    @Override
    protected ConnectRequest buildRequest() {
        return StockPickApi.getInstance().requestHkValueGrowth(stockCode,pageNo);
    }

    @Override
    protected ConnectRequest buildMoreRequest() {
        return null;
    }

    /**
     * The contents are kept on a null response. Otherwise they are cleared regardless of isRefresh
     * and refilled from the response's list when one is present. The return value is always false.
     */
    protected boolean applyData(StkPickHKResp.Data<HKValueGrowth> dataList, boolean isRefresh) {
        if (dataList == null) {
            return false;
        }

        this.dataList.clear();
        List<HKValueGrowth> listData = dataList.getListData();
        if (listData != null) {
            this.dataList.addAll(listData);
        }
        return false;
    }
}
