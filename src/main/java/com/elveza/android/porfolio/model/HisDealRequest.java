/*
 * Loads VPfHisDealItem entries for a code and a date range in blocks of 20 by offset: 0 first,
 * then the count already held. The code is fixed at construction. The begin and end dates come
 * from setters and are sent as is, or as null if never set.
 */
package com.elveza.android.porfolio.model;

import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.portfolio.api.PortfolioApi;
import com.elveza.service.portfolio.bean.VPfHisDealItem;
import com.elveza.service.portfolio.bean.base.PfLDR;

import java.util.List;

public class HisDealRequest extends PagedListModel {

    private String code, beginDate, endDate;

    public HisDealRequest(String code, DataListener listener) {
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
        return PortfolioApi.getInstance().queryPageWithRange(code, 0, 20, beginDate, endDate);
    }

    @Override
    protected ConnectRequest buildMoreRequest() {
        // The current dates are read again for each block, so changing them between blocks would
        // append rows of a different range to those already held.
        return PortfolioApi.getInstance().queryPageWithRange(code, dataList.size(), 20, beginDate, endDate);
    }

    @Override
    protected boolean fillListData(Object data, boolean refresh) {
        return parseDeals((PfLDR<List<VPfHisDealItem>>) data, refresh);
    }

    protected boolean parseDeals(PfLDR<List<VPfHisDealItem>> ldr, boolean refresh) {
        if (refresh) {
            dataList.clear();
        }
        List<VPfHisDealItem> deals = ldr.getData();
        if (deals == null) {
            return false;
        }
        dataList.addAll(deals);
        // True only for a full block of 20; 19 rows or fewer yield false.
        return deals.size() >= 20;
    }
}
