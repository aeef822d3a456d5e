/*
 * Fetches trend points for one portfolio against an index through PortfolioApi.getByCode and
 * converts the raw reply into a PfDR holding a PfTrendInfo array. The three setters fill fields
 * that buildRequest reads when it runs, choosing the id sent between portfolioId and code.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.model.RequestModel;
import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.porfolio.model.PfJson;
import com.elveza.service.portfolio.api.PortfolioApi;
import com.elveza.service.portfolio.bean.PfTrendInfo;
import com.elveza.service.portfolio.bean.base.PfDR;
import com.google.gson.reflect.TypeToken;

/**
 * Loads the trend of a real portfolio against the chosen index. The portfolio id, when set, names
 * the portfolio whose trend is read; else the code does.
 */
public class TrendRequest extends RequestModel<PfDR<PfTrendInfo[]>> {
    private String code;
    private String portfolioId;
    private String indexCode;

    public TrendRequest(DataCallback<PfDR<PfTrendInfo[]>> callback) {
        super(callback);
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPortfolioId(String portfolioId) {
        this.portfolioId = portfolioId;
    }

    public void setIndexCode(String indexCode) {
        this.indexCode = indexCode;
    }

    @Override
    protected ConnectRequest buildRequest() {
        // An empty portfolioId counts as unset, just like null: with portfolioId "" and code
        // "abc", the request is sent for "abc".
        String id = portfolioId == null || portfolioId.isEmpty() ? code : portfolioId;
        return PortfolioApi.getInstance().getByCode(indexCode, id);
    }

    @Override
    protected PfDR<PfTrendInfo[]> convert(Object data, Object extra) {
        // The anonymous TypeToken subclass keeps the generic arguments that erasure would drop, so
        // PfJson.retype gets the full nested type PfDR of PfTrendInfo[].
        return PfJson.retype(data, new TypeToken<PfDR<PfTrendInfo[]>>() { }.getType());
    }
}
