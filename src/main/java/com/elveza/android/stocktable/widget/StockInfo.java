package com.elveza.android.stocktable.widget;

import android.graphics.Color;

import java.io.Serializable;

/**
 * One quote as the self-stock widget shows it: the price and change texts, and red for a rise,
 * green for a fall, grey otherwise.
 */
public class StockInfo implements Serializable {
    private final String code;
    private final String name;
    private final String priceStr;
    private final String deltaStr;
    private final int color;

    public StockInfo(com.elveza.stock.bean.StockInfo quote) {
        this.code = quote.getCodeWithMarket();
        this.name = quote.getName();
        this.priceStr = quote.getDisplayLastSale();
        this.deltaStr = quote.getDisplayNetDelta();
        if (quote.getNetDelta() > 0) {
            color = Color.RED;
        } else if (quote.getNetDelta() < 0) {
            color = Color.GREEN;
        } else {
            color = Color.GRAY;
        }
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getPriceStr() {
        return priceStr;
    }

    public String getDeltaStr() {
        return deltaStr;
    }

    public int getColor() {
        return color;
    }
}
