/*
 * Loads one page of Hong Kong new stage high stocks for the sort field and order held in stockCode
 * and pageNo, which are set before each request. Paging is switched off in the constructor and
 * buildMoreRequest gives no request.
 */
package com.elveza.android.stockpick.list;

import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.api.StockPickApi;
import com.elveza.service.bean.HKNewHighStage;
import com.elveza.service.bean.StkPickHKResp;

import java.util.List;

/**
 * The Hong Kong stocks at a new stage high, one page, loaded again as a whole on each request.
 */
public class HkNewHighStageList extends PagedListModel<Object, HKNewHighStage> {

    private String stockCode;
    private int pageNo;

    public HkNewHighStageList(DataListener dataListener) {
        // Passing false turns off loading more, so each request reloads the page as a whole.
        super(false, dataListener);
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected boolean fillListData(Object o, boolean b) {
        StkPickHKResp.Data<HKNewHighStage> data = (StkPickHKResp.Data<HKNewHighStage>) o;
        // A null answer returns before clearing, so the rows shown before stay; an answer whose
        // list is null clears them.
        if (data == null) {
            return false;
        }
        this.dataList.clear();
        List<HKNewHighStage> list = data.getListData();
        if (list != null) {
            this.dataList.addAll(list);
        }
        // Returns false in every case, so no further page is asked for.
        return false;
    }

    @Override
    protected ConnectRequest buildRequest() {
        return StockPickApi.getInstance().requestHkNewHighStage(stockCode, pageNo);
    }

    @Override
    protected ConnectRequest buildMoreRequest() {
        return null;
    }
}
