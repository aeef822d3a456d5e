/*
 * Sends a single request built from a theme id and a boolean flag stored by setParams. request,
 * send and sendRequest all start it the same way, so setParams must be called first.
 */
package com.elveza.android.stockpick.list;

import com.elveza.android.display.model.RequestModel;
import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.api.StockPickApi;
import com.elveza.service.bean.SetFocusedThemes;

import java.util.List;

public class SetFocusedThemesList extends RequestModel<List<SetFocusedThemes>> {

    public SetFocusedThemesList(DataCallback<List<SetFocusedThemes>> dataCallback) {
        super(dataCallback);
    }

    private String themeId;
    /**
     * Both fields keep their values after the request, so isFlag and getThemeId report the last
     * parameters set.
     */
    private boolean flag;

    @Override
    protected ConnectRequest buildRequest() {
        return StockPickApi.getInstance().requestSetFocusedThemes(themeId,flag);
    }

    public void setParams(String themeId, boolean flag) {
        this.themeId = themeId;
        this.flag = flag;
    }

    /** Starts the follow or unfollow request with the parameters set. */
    public void request() {
        startRequest();
    }

    /**
     * This does the same as request and sendRequest.
     */
    public void send() {
        startRequest();
    }

    public void sendRequest() {
        startRequest();
    }

    public boolean isFlag() {
        return flag;
    }

    public String getThemeId() {
        return themeId;
    }
}
