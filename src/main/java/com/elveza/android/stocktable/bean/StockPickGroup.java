package com.elveza.android.stocktable.bean;

/**
 * The heading row of a group in the stock-picking grid.
 */
public class StockPickGroup {
    private String name;

    public StockPickGroup(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
