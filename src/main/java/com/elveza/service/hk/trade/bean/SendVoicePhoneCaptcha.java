package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The reply to a request for a voice code: the server's result text.
 */
public class SendVoicePhoneCaptcha {
    @SerializedName("ResultMsg")
    private String resultMsg;

    public String getResultMsg() {
        return resultMsg;
    }
}
