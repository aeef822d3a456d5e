package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The reply to a request for an SMS code: the send result.
 */
public class GetPhoneCaptcha {
    @SerializedName("Fsjg")
    private String fsjg;

    public String getFsjg() {
        return fsjg;
    }
}
