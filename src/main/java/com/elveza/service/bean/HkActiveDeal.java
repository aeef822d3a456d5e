package com.elveza.service.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A Hong Kong stock of the trading-activity list: its net buy and turnover.
 */
public class HkActiveDeal extends HkStockPick {

    @SerializedName("NetBuy")
    private String netBuy;

    @SerializedName("TVal")
    private String tVal;

    public String getNetBuy() {
        return netBuy;
    }

    public String getTVal() {
        return tVal;
    }
}
