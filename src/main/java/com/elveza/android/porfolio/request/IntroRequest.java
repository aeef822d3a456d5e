/*
 * Sends a source id and a text through the API's setValue call. Both must be set before the
 * request starts, because buildRequest reads them only then.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.model.RequestModel;
import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.portfolio.api.PortfolioApi;
import com.elveza.service.portfolio.bean.base.PfDR;

/**
 * Saves the introduction of a portfolio.
 */
public class IntroRequest extends RequestModel<PfDR> {
    /**
     * Protected so that AltIntroRequest can send the same two values through another call.
     */
    protected String sourceId;
    protected String content;

    public IntroRequest(DataCallback<PfDR> callback) {
        super(callback);
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    protected ConnectRequest buildRequest() {
        return PortfolioApi.getInstance().setValue(sourceId, content);
    }
}
