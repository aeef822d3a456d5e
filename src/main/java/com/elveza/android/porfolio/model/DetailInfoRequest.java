/*
 * Loads one unpaged list of RPfDetailInfo for a stock code and an account code, either of which
 * may be left unset. When both are empty, buildRequest tells the base callback there is no data
 * and builds no request. Otherwise null codes are sent as empty strings. Responses replace the
 * list on refresh, and no further page is ever requested.
 */
package com.elveza.android.porfolio.model;

import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.util.StringUtils;
import com.elveza.service.portfolio.api.PortfolioApi;
import com.elveza.service.portfolio.bean.RPfDetailInfo;
import com.elveza.service.portfolio.bean.base.PfDR;

import java.util.List;

public class DetailInfoRequest extends PagedListModel {

    private String stockCode;
    private String accountCode;

    public DetailInfoRequest(DataListener listener) {
        super(false, listener);
    }

    @Override
    protected ConnectRequest buildRequest() {
        // no codes set: report no data instead of sending a request
        if (StringUtils.isEmpty(stockCode) && StringUtils.isEmpty(accountCode)) {
            if (mCallback != null) {
                mCallback.onNoData(null);
            }
            return null;
        }

        // Only one code needs to be set; with the account unset and the stock set, an empty
        // account code is sent along with that stock code.
        final String code = accountCode == null ? "" : accountCode;
        final String fullCode = stockCode == null ? "" : stockCode;
        return PortfolioApi.getInstance().getFollowedPortfolioList(code, fullCode);
    }

    @Override
    protected boolean fillListData(Object data, boolean refresh) {
        return parseDetailInfo((PfDR<List<RPfDetailInfo>>) data, refresh);
    }

    protected boolean parseDetailInfo(PfDR<List<RPfDetailInfo>> dr, boolean refresh) {
        if (refresh) {
            dataList.clear();
        }
        List<RPfDetailInfo> details = dr.getData();
        if (details != null) {
            dataList.addAll(details);
        }
        // Returns false whatever the response size, matching the null buildMoreRequest.
        return false;
    }

    @Override
    protected ConnectRequest buildMoreRequest() {
        return null;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setAccountCode(String accountCode) {
        this.accountCode = accountCode;
    }
}
