package com.elveza.service.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A list of market figures: status 1 for success, and the items.
 */
public class MarketDataListResp<T> {

    @SerializedName("Status")
    private int status;

    @SerializedName("DataInfoList")
    private List<T> dataInfoList;

    public int getStatus() {
        return status;
    }

    public List<T> getDataInfoList() {
        return dataInfoList;
    }
}
