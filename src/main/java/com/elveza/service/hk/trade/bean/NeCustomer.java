/*
 * Adds a phone-type code to Customer. The field has only a getter, so Gson deserialization is what
 * sets it.
 */
package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 新三板 投资人信息
 *
 */
public class NeCustomer extends Customer {
    @SerializedName("Dhklx")
    private String mDhklx;  // 电话类型(1 手机 2 固定电话)

    public String getmDhklx() {
        return mDhklx;
    }
}
