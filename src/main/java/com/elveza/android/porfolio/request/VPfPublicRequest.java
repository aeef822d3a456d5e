/*
 * Holds a portfolio code and a public flag and sends them through PortfolioApi.queryWithFlags; the
 * reply reaches the constructor's callback as a PfDR. Because setPublic starts the request at
 * once, setPfCode must run first.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.model.RequestModel;
import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.portfolio.api.PortfolioApi;
import com.elveza.service.portfolio.bean.base.PfDR;

/**
 * Makes a virtual portfolio public or private; setPublic sends the change.
 */
public class VPfPublicRequest extends RequestModel<PfDR> {
    private String pfCode;
    private boolean isPublic;

    public VPfPublicRequest(DataCallback<PfDR> callback) {
        super(callback);
    }

    public void setPfCode(String pfCode) {
        this.pfCode = pfCode;
    }

    /**
     * isPublic afterwards returns this requested value, not a confirmed one.
     */
    public void setPublic(boolean isPublic) {
        this.isPublic = isPublic;
        startRequest();
    }

    public boolean isPublic() {
        return isPublic;
    }

    @Override
    protected ConnectRequest buildRequest() {
        // Unlike RPfPublicRequest, the flag comes first here and the last argument is null.
        return PortfolioApi.getInstance().queryWithFlags(isPublic, pfCode, null);
    }
}
