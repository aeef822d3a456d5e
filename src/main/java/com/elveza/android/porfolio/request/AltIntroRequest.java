/*
 * Reuses the source id and content set on IntroRequest but sends them through submitWithFlag, with
 * null as its first argument and true as the flag, instead of the parent's setValue call.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.portfolio.api.PortfolioApi;
import com.elveza.service.portfolio.bean.base.PfDR;

/**
 * Changes the introduction of a real portfolio.
 */
public class AltIntroRequest extends IntroRequest {

    public AltIntroRequest(DataCallback<PfDR> callback) {
        super(callback);
    }

    @Override
    protected ConnectRequest buildRequest() {
        return PortfolioApi.getInstance().submitWithFlag(null, sourceId, true, content);
    }
}
