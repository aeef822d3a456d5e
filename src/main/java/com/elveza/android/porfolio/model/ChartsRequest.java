/*
 * Loads PfChartsItem entries for a code in blocks of 20 by offset, starting at 0 and continuing
 * from the count already held. The code is given at construction and can be changed with setCode
 * before the next request.
 */
package com.elveza.android.porfolio.model;

import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.portfolio.api.PortfolioApi;
import com.elveza.service.portfolio.bean.PfChartsItem;
import com.elveza.service.portfolio.bean.base.PfLDR;

import java.util.List;

public class ChartsRequest extends PagedListModel {

    private String code;

    public ChartsRequest(String code, DataListener listener) {
        super(true, listener);
        this.code = code;
    }

    @Override
    protected boolean fillListData(Object data, boolean refresh) {
        return parseCharts((PfLDR<List<PfChartsItem>>) data, refresh);
    }

    @Override
    protected ConnectRequest buildRequest() {
        return PortfolioApi.getInstance().getPage(code, 0, 20);
    }

    @Override
    protected ConnectRequest buildMoreRequest() {
        return PortfolioApi.getInstance().getPage(code, dataList.size(), 20);
    }

    protected boolean parseCharts(PfLDR<List<PfChartsItem>> ldr, boolean refresh) {
        if (refresh) {
            // Clearing happens before the null check, so a refresh whose response carries no data
            // leaves an empty list.
            dataList.clear();
        }
        List<PfChartsItem> charts = ldr.getData();
        if (charts == null) {
            return false;
        }
        dataList.addAll(charts);
        // The block size 20 here must match the size sent in both requests, or the full-block test
        // goes wrong.
        return charts.size() >= 20;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
