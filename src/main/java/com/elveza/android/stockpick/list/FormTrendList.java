/*
 * Loads stocks that match one chart pattern, chosen by an integer mapped to a fixed type string,
 * for a market and a flag, page by page. Fluent setters hold the query until the next request is
 * built. Each response is merged into the held list and also updates the entry time the caller can
 * read.
 */
package com.elveza.android.stockpick.list;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.api.StockPickApi;
import com.elveza.service.bean.FormTrend;
import com.elveza.service.bean.InvestResp;

import java.util.List;

public class FormTrendList extends PagedListModel {

    private String trendType;
    private String market;
    private int flag;
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * This starts as the formatter's placeholder until a non-null response supplies its own value,
     * which may itself be null.
     */
    private String entryTime = PriceFormatter.PLACEHOLDER;

    public FormTrendList(boolean reload, DataListener dataListener) {
        super(reload, dataListener);
    }

    /**
     * Maps 0 to 5 onto the type strings below; for example, 2 gives PlatformBreakthrough. Any
     * other value keeps the previous type, which is null if none was ever set.
     */
    public FormTrendList setTrendType(int trendType) {
        switch (trendType) {
            case 0:
                this.trendType = "NewHighStage";
                break;
            case 1:
                this.trendType = "RecordHigh";
                break;
            case 2:
                this.trendType = "PlatformBreakthrough";
                break;
            case 3:
                this.trendType = "AverageMACD";
                break;
            case 4:
                this.trendType = "OverSold";
                break;
            case 5:
                this.trendType = "SharpRise";
                break;
            default:
                break;
        }
        return this;
    }

    public FormTrendList setMarket(String market) {
        this.market = market;
        return this;
    }

    public FormTrendList setFlag(int flag) {
        this.flag = flag;
        return this;
    }

    public FormTrendList setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public FormTrendList setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    protected boolean fillListData(Object o, boolean b) {
        return applyData((InvestResp.Data<FormTrend>) o, b);
    }

    @Override
    protected ConnectRequest buildRequest() {
        return StockPickApi.getInstance().requestFormTrend(trendType, pageIndex, pageSize, market, flag);
    }

    @Override
    protected ConnectRequest buildMoreRequest() {
        // Later pages pass the held count plus one, where the first request passes the page index.
        return StockPickApi.getInstance().requestFormTrend(trendType, dataList.size() + 1, pageSize, market, flag);
    }

    public String getEntryTime() {
        return entryTime;
    }

    /**
     * A null response returns false and keeps both the list and the entry time. Otherwise a
     * refresh clears the list first, the entry time is copied and the items are appended. The
     * result is true while fewer items are held than the total, for example 20 of 45.
     */
    protected boolean applyData(InvestResp.Data<FormTrend> dataList, boolean isRefresh) {
        if (dataList == null) {
            return false;
        }

        if (isRefresh) {
            this.dataList.clear();
        }
        this.entryTime = dataList.getEntryTime();
        List<FormTrend> list = dataList.getTData();
        if (list != null) {
            this.dataList.addAll(list);
        }
        return this.dataList.size() < dataList.getTotalCount();
    }
}
