/*
 * Pairs a fixed StockInfoPo with a selected flag that starts false, so ticks are tracked without
 * changing the stock object.
 */
package com.elveza.android.gubainfo.network.bean;

import com.elveza.stock.selfstock.bean.StockInfoPo;

import java.io.Serializable;

/**
 * A stock recognized in a text, with whether the user has ticked it.
 */
public class RecognizeStockWrap implements Serializable {

    private static final long serialVersionUID = 1L;

    private final StockInfoPo stockInfoPo;
    private boolean selected;

    public RecognizeStockWrap(StockInfoPo stockInfoPo) {
        this.stockInfoPo = stockInfoPo;
    }

    public StockInfoPo getStockInfoPo() {
        return stockInfoPo;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
