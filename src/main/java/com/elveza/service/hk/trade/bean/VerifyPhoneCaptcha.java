package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The reply to a phone code check: the check result.
 */
public class VerifyPhoneCaptcha {
    @SerializedName("Yzjg")
    private String yzjg;

    public String getYzjg() {
        return yzjg;
    }
}
