package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The reply to a buy or sell order: the entrust number and date the server gave it.
 */
public class BuySellEntrust {
    @SerializedName("Wtbh")
    private String mWtbh;
    @SerializedName("Wtrq")
    private String mWtrq;

    public String getmWtbh() {
        return mWtbh;
    }

    public String getmWtrq() {
        return mWtrq;
    }
}
