/*
 * Wraps a StockInfoPo with a public selection flag read through isSelected; the stock reference is
 * set only in the constructor.
 */
package com.elveza.android.account.model;

import com.elveza.stock.selfstock.bean.StockInfoPo;

public class SelfStockItem {
    public boolean selected;
    private StockInfoPo stockInfo;

    public SelfStockItem(StockInfoPo stockInfo) {
        this.stockInfo = stockInfo;
    }

    public boolean isSelected() {
        return selected;
    }

    public StockInfoPo getStockInfo() {
        return stockInfo;
    }
}
