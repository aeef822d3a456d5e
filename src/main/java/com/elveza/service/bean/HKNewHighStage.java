package com.elveza.service.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A Hong Kong stock that was picked at a time and price, here for reaching a new high.
 */
public class HKNewHighStage extends HkStockPick {

    @SerializedName("InsertTime")
    private String insertTime;

    @SerializedName("InsertPrice")
    private String insertPrice;

    public String getInsertTime() {
        return insertTime;
    }

    public String getInsertPrice() {
        return insertPrice;
    }
}
