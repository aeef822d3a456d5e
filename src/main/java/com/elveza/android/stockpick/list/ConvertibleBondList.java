/*
 * Loads convertible bonds page by page, filtered by a keyword and an integer flag that the fluent
 * setters hold until the next request is built. The first request uses the stored page index and
 * size. Further requests start from the held item count plus one. Each response is merged into the
 * held list.
 */
package com.elveza.android.stockpick.list;

import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.api.StockPickApi;
import com.elveza.service.bean.ConvertibleBond;
import com.elveza.service.bean.StkPickHKResp;

import java.util.List;

public class ConvertibleBondList extends PagedListModel {

    private String keyword;
    private int flag;
    /**
     * Page index and size default to 1 and 20; of the two request builders, only buildRequest
     * reads the index.
     */
    private int pageIndex = 1;
    private int pageSize = 20;

    public ConvertibleBondList(boolean reload, DataListener dataListener) {
        super(reload,dataListener);
    }

    public ConvertibleBondList setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public ConvertibleBondList setFlag(int flag) {
        this.flag = flag;
        return this;
    }

    public ConvertibleBondList setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public ConvertibleBondList setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    protected boolean fillListData(Object o, boolean b) {
        return applyData((StkPickHKResp.Data<ConvertibleBond>) o, b);
    }

    @Override
    protected ConnectRequest buildRequest() {
        return StockPickApi.getInstance().requestConvertibleBonds(pageIndex, pageSize, keyword, flag);
    }

    @Override
    protected ConnectRequest buildMoreRequest() {
        return StockPickApi.getInstance().requestConvertibleBonds(dataList.size() + 1, pageSize, keyword, flag);
    }

    /**
     * On refresh the held list is cleared first, and a null list in the response adds nothing. The
     * result is true while fewer items are held than the reported total, for example 20 of 35.
     */
    protected boolean applyData(StkPickHKResp.Data<ConvertibleBond> dataList, boolean isRefresh) {
        if (dataList == null) {
            return false;
        }

        if (isRefresh) {
            this.dataList.clear();
        }

        List<ConvertibleBond> list = dataList.getListData();
        if (list != null) {
            this.dataList.addAll(list);
        }
        return this.dataList.size() < dataList.getTotalCount();
    }
}
