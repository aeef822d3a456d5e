/*
 * Loads VPfHisEntrustItem entries for a code and a date range through deletePageWithRange, in
 * blocks of 20 by offset: 0 first, then the count already held. The code is fixed at construction.
 * The begin and end dates come from setters and are sent as is, or as null if never set.
 */
package com.elveza.android.porfolio.model;

import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.portfolio.api.PortfolioApi;
import com.elveza.service.portfolio.bean.VPfHisEntrustItem;
import com.elveza.service.portfolio.bean.base.PfLDR;

import java.util.List;

public class HisEntrustRequest extends PagedListModel {

    private String code, beginDate, endDate;

    public HisEntrustRequest(String code, DataListener listener) {
        super(true, listener);
        this.code = code;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    @Override
    protected ConnectRequest buildRequest() {
        return PortfolioApi.getInstance().deletePageWithRange(code, 0, 20, beginDate, endDate);
    }

    @Override
    protected ConnectRequest buildMoreRequest() {
        // The current dates are read again for each block, so changing them between blocks would
        // append rows of a different range to those already held.
        return PortfolioApi.getInstance().deletePageWithRange(code, dataList.size(), 20, beginDate, endDate);
    }

    @Override
    protected boolean fillListData(Object data, boolean refresh) {
        return parseEntrusts((PfLDR<List<VPfHisEntrustItem>>) data, refresh);
    }

    protected boolean parseEntrusts(PfLDR<List<VPfHisEntrustItem>> ldr, boolean refresh) {
        if (refresh) {
            dataList.clear();
        }

        List<VPfHisEntrustItem> entrusts = ldr.getData();
        if (entrusts == null) {
            return false;
        }

        dataList.addAll(entrusts);
        // True only for a full block of 20; 19 rows or fewer yield false.
        return entrusts.size() >= 20;
    }
}
