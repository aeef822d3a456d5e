/*
 * Loads a single, unpaged list of CPfAdjustDateRange entries for one code and replaces the whole
 * list each time a response arrives. setCode must be called before the request is built, and the
 * code is sent as is. buildMoreRequest returns null, so no follow-up page is built.
 */
package com.elveza.android.porfolio.model;

import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.portfolio.api.PortfolioApi;
import com.elveza.service.portfolio.bean.CPfAdjustDateRange;
import com.elveza.service.portfolio.bean.base.PfDR;

import java.util.List;

public class AdjustDateRangeRequest extends PagedListModel {

    private String code;

    public AdjustDateRangeRequest(DataListener listener) {
        super(false, listener);
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    protected ConnectRequest buildRequest() {
        return PortfolioApi.getInstance().getVersion(code);
    }

    @Override
    protected ConnectRequest buildMoreRequest() {
        return null;
    }

    @Override
    protected boolean fillListData(Object data, boolean refresh) {
          return replaceData((PfDR<List<CPfAdjustDateRange>>) data, refresh);
    }

    /**
     * Returns false on both paths, whatever the response size.
     */
    protected boolean replaceData(PfDR<List<CPfAdjustDateRange>> dr, boolean refresh) {
        // The list is cleared before the null check, so a response with no data leaves it empty
        // rather than keeping older entries.
        dataList.clear();
        List<CPfAdjustDateRange> ranges = dr.getData();
        if (ranges == null) {
            return false;
        }
        dataList.addAll(ranges);
        return false;
    }
}
