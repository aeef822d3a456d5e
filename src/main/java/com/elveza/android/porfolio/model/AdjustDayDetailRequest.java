/*
 * Loads paged CPfHold rows for one fund, market and full code, 20 per page, and passes the header
 * fields of each network response to an optional AdjustDetailListener. setKeys must run before the
 * first request. Successful data first goes through onInterceptSuccessData, which calls the
 * listener, and then through fillListData, which appends the rows. Page numbers start at 1, and
 * the next one is derived from how many rows are already held.
 */
package com.elveza.android.porfolio.model;

import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.portfolio.api.PortfolioApi;
import com.elveza.service.portfolio.bean.CPfAdjustDayDetailDR;
import com.elveza.service.portfolio.bean.CPfHold;

import java.util.List;

public class AdjustDayDetailRequest extends PagedListModel {

    /**
     * Receives the name, market code, full code and getTzrq value of each response; it is set
     * through setListener and may stay null.
     */
    public interface AdjustDetailListener {
        void onDetailsLoaded(String name, String marketCode, String fullCode, String adjustTradeDate);
    }

    private final int pageSize = 20;

    private AdjustDetailListener listener;
    private String fundCode, marketCode, fullCode;

    public AdjustDayDetailRequest(DataListener listener) {
        super(true, listener);
    }

    public void setKeys(String fundCode, String marketCode, String fullCode) {
        this.fundCode = fundCode;
        this.marketCode = marketCode;
        this.fullCode = fullCode;
    }

    @Override
    protected Object onInterceptSuccessData(boolean fromNet, Object data, Object error) {
        return notifyListener(fromNet, data, error);
    }

    protected CPfAdjustDayDetailDR<List<CPfHold>> notifyListener(boolean fromNet, Object data, Object error) {
        CPfAdjustDayDetailDR<List<CPfHold>> dataDR = (CPfAdjustDayDetailDR<List<CPfHold>>) data;
        // Only data that came from the network triggers the callback; the object is returned
        // unchanged either way.
        if (fromNet && (listener != null)) {
            listener.onDetailsLoaded(dataDR.getStkName(), dataDR.getStkMktCode(), dataDR.getFullcode(), dataDR.getTzrq());
        }
        return dataDR;
    }

    @Override
    protected ConnectRequest buildRequest() {
        return PortfolioApi.getInstance().queryWithPaging(fundCode, marketCode, fullCode, 1, pageSize);
    }

    @Override
    protected ConnectRequest buildMoreRequest() {
        // With 20 rows held this asks for page 20 / 20 + 1 = 2; a count that is not a multiple of
        // 20 rounds down, so 35 rows gives page 2 again.
        return PortfolioApi.getInstance().queryWithPaging(fundCode, marketCode, fullCode, dataList.size() / pageSize + 1, pageSize);
    }

    @Override
    protected boolean fillListData(Object data, boolean refresh) {
        return parseDetails((CPfAdjustDayDetailDR<List<CPfHold>>) data, refresh);
    }

    protected boolean parseDetails(CPfAdjustDayDetailDR<List<CPfHold>> dr, boolean refresh) {
        if (refresh) {
            dataList.clear();
        }
        List<CPfHold> holds = dr.getData();
        if (holds == null) {
            return false;
        }
        dataList.addAll(holds);
        // True only when a full page of 20 came back; a short or empty page yields false.
        return holds.size() >= pageSize;
    }

    public void setListener(AdjustDetailListener listener) {
        this.listener = listener;
    }
}
