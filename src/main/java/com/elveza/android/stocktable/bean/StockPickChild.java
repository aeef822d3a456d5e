package com.elveza.android.stocktable.bean;

/**
 * One entry of the stock-picking grid: its label and icon address.
 */
public class StockPickChild {
    private String name;
    private String imgUrl;

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
