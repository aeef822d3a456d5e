package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One stock holder account of the user: its market and account number.
 */
public class StockHolderAccount {
    @SerializedName("Scdm")
    private String mScdm;
    @SerializedName("Gddm")
    private String mGddm;

    public String getmScdm() {
        return mScdm;
    }

    public String getmGddm() {
        return mGddm;
    }
}
