package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The reply to a request for a voice code: the send result.
 */
public class SendVoicePhoneCaptcha {
    @SerializedName("Fsjg")
    private String fsjg;

    public String getFsjg() {
        return fsjg;
    }
}
