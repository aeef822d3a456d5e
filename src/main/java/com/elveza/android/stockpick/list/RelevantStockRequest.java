package com.elveza.android.stockpick.list;

import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.api.StockPickApi;
import com.elveza.service.bean.RelevantStock;
import com.elveza.service.bean.RelevantStocks;
import com.elveza.service.bean.UpDownCount;

import java.util.List;

/**
 * The stocks related to a theme (first page) with the count of those up, flat and down; the list
 * is replaced on each request.
 */
public class RelevantStockRequest extends PagedListModel<Object, RelevantStock> {

    private static final int PAGE_SIZE = 20;

    private String code;
    private boolean focusOnly;
    private UpDownCount upDownCount;

    public RelevantStockRequest(boolean canGetMore, DataListener listener) {
        super(canGetMore, listener);
    }

    /** Whether only the theme's focus stocks are loaded. */
    public void setAutoLoad(boolean focusOnly) {
        this.focusOnly = focusOnly;
    }

    /** The theme whose stocks are loaded. */
    public void sortBy(String code) {
        this.code = code;
    }

    /** The theme the request is for, which the full list opens with. */
    public String getRequestSummary() {
        return code;
    }

    public UpDownCount getUpDownCount() {
        return upDownCount;
    }

    @Override
    protected ConnectRequest buildRequest() {
        return StockPickApi.getInstance().requestRelevantStocks(focusOnly, code, 1, PAGE_SIZE, null, true);
    }

    @Override
    protected ConnectRequest buildMoreRequest() {
        return null;
    }

    @Override
    protected boolean fillListData(Object o, boolean isRefresh) {
        RelevantStocks data = (RelevantStocks) o;
        if (data == null) {
            return false;
        }
        this.dataList.clear();
        upDownCount = data.getUpDownCount();
        List<RelevantStock> list = data.getRelevantStockList();
        if (list != null) {
            this.dataList.addAll(list);
        }
        return false;
    }
}
