package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 客户资料: the customer's registered mobile number, used for phone verification after login.
 */
public class CustomerInfo {
    @SerializedName("Mobile")
    private String mobile;

    public String getMobile() {
        return mobile;
    }
}
