/*
 * One entry of the international stock list, filled by Gson and exposed read-only; market is
 * numeric while code is a string.
 */
package com.elveza.service.search.bean;

import com.google.gson.annotations.SerializedName;

public class StockItem {

    @SerializedName(value = "shortName")
    private String shortName;

    @SerializedName(value = "code")
    private String code;

    @SerializedName(value = "market")
    private int market;

    public String getShortName() {
        return shortName;
    }

    public String getCode() {
        return code;
    }

    public int getMarket() {
        return market;
    }
}
