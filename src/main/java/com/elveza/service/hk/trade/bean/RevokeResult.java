package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The reply to a cancel or change of one order: the entrust number it applied to.
 */
public class RevokeResult {
    @SerializedName("Wtbh")
    private String mWtbh;

    public String getmWtbh() {
        return mWtbh;
    }
}
