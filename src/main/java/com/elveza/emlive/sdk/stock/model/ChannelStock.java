package com.elveza.emlive.sdk.stock.model;

/**
 * A stock that a channel or social entry is tagged with.
 */
public class ChannelStock {

    private String stockCode;
    private String chineseName;

    public String getStockCode() {
        return stockCode;
    }

    public String getChineseName() {
        return chineseName;
    }
}
