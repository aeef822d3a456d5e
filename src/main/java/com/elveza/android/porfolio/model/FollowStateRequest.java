/*
 * Loads one unpaged list of CPfFollowState for a pair made of a user code and a portfolio id. Both
 * values are set through their setters before the request is built and are sent as given. Every
 * response replaces the list whether or not refresh is set, and buildMoreRequest returns null, so
 * there is never a second page.
 */
package com.elveza.android.porfolio.model;

import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.portfolio.api.PortfolioApi;
import com.elveza.service.portfolio.bean.CPfFollowState;
import com.elveza.service.portfolio.bean.base.PfDR;

import java.util.List;

public class FollowStateRequest extends PagedListModel {

    private String userCode;
    private String portfolioId;

    public FollowStateRequest(DataListener listener) {
        super(false, listener);
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public void setPortfolioId(String portfolioId) {
        this.portfolioId = portfolioId;
    }

    @Override
    protected ConnectRequest buildRequest() {
        return PortfolioApi.getInstance().getByPair(userCode, portfolioId);
    }

    @Override
    protected ConnectRequest buildMoreRequest() {
        return null;
    }

    @Override
    protected boolean fillListData(Object data, boolean refresh) {
        return replaceData((PfDR<List<CPfFollowState>>) data, refresh);
    }

    protected boolean replaceData(PfDR<List<CPfFollowState>> dr, boolean refresh) {
        dataList.clear();
        if (dr.getData() != null) {
            dataList.addAll(dr.getData());
        }
        // Always false, since this list has no further pages.
        return false;
    }
}
