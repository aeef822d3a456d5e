/*
 * Asks PortfolioApi.queryByPage for one portfolio code's entries and turns the raw reply into a
 * PfLDR wrapping a list of VPfInfo. setPfCode must be called before the request is built.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.model.RequestModel;
import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.porfolio.model.PfJson;
import com.elveza.service.portfolio.api.PortfolioApi;
import com.elveza.service.portfolio.bean.VPfInfo;
import com.elveza.service.portfolio.bean.base.PfLDR;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Loads the settings page's info of a virtual portfolio.
 */
public class VPfListRequest extends RequestModel<PfLDR<List<VPfInfo>>> {
    private String pfCode;

    public VPfListRequest(DataCallback<PfLDR<List<VPfInfo>>> callback) {
        super(callback);
    }

    public void setPfCode(String pfCode) {
        this.pfCode = pfCode;
    }

    @Override
    protected ConnectRequest buildRequest() {
        // Page and size are fixed at 1 and 20, so entries beyond the first 20 are never fetched by
        // this request.
        return PortfolioApi.getInstance().queryByPage(pfCode, 1, 20);
    }

    @Override
    protected PfLDR<List<VPfInfo>> convert(Object data, Object extra) {
        // The TypeToken subclass carries the nested generic type to PfJson.retype at run time.
        return PfJson.retype(data, new TypeToken<PfLDR<List<VPfInfo>>>() { }.getType());
    }
}
