package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The reply to opening quick login: the customer's login values and the quick login key.
 */
public class QuickLoginOpenResult extends Customer {
    @SerializedName("quKey")
    private String qukey;

    public String getQukey() {
        return qukey;
    }
}
