package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The reply to a quick login: the customer's login values, the session timeout and the fast flag.
 */
public class QuickLoginUnlockResult extends Customer {
    @SerializedName("Cssj")
    private String cssj;
    @SerializedName("Rapid_Flag")
    private String rapidFlag;

    public String getCssj() {
        return cssj;
    }

    public String getRapid_Flag() {
        return rapidFlag;
    }
}
