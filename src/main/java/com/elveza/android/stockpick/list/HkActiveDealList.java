/*
 * Loads one page of the trading activity list for a query date and page number, sorted by one of
 * two accepted sort types. No follow-up request is built. Each response replaces the held list and
 * records its last update time.
 */
package com.elveza.android.stockpick.list;

import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.api.StockPickApi;
import com.elveza.service.bean.HkActiveDeal;
import com.elveza.service.bean.StkPickHKResp;

import java.util.List;

/**
 * Description: 交易活跃度 列表
 */
public class HkActiveDealList extends PagedListModel {

    private String queryDate;

    private int pageNo;

    /**
     * Only 2 and 4 are accepted, and the value starts at 2.
     */
    private int sortType = 2;

    public HkActiveDealList(DataListener dataListener) {
        super(false, dataListener);
    }

    public void setQueryDate(String queryDate) {
        this.queryDate = queryDate;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setSortType(int sortType) {
        // Other values are ignored and the current type stays, so passing 3 keeps whichever of 2
        // or 4 was set.
        if (sortType == 2 || sortType == 4) {
            this. sortType = sortType;
        }
    }

    /** The kind of the page (2 or 4), which is sent as its sort type. */
    public void setPageType(int pageType) {
        setSortType(pageType);
    }

    @Override
    protected boolean fillListData(Object o, boolean b) {
        return applyData((StkPickHKResp.Data) o, b);
    }

    @Override
    protected ConnectRequest buildRequest() {
        return StockPickApi.getInstance().requestHkActiveDeal(sortType, queryDate, pageNo);
    }

    @Override
    protected ConnectRequest buildMoreRequest() {
        return null;
    }

    private String lastUpdateTime = null;

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * A null response keeps both the list and the update time. Otherwise both are replaced, even
     * on a load that is not a refresh. The result is always false.
     */
    protected boolean applyData(StkPickHKResp.Data<HkActiveDeal> dataList, boolean isRefresh) {
        if (dataList == null) {
            return false;
        }
        lastUpdateTime = dataList.getLastUpdateTime();
        this.dataList.clear();
        List<HkActiveDeal> list = dataList.getListData();
        if (list != null) {
          this.dataList.addAll(list);
        }
        return false;
    }

}
