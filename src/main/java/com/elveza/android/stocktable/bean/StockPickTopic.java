package com.elveza.android.stocktable.bean;

/**
 * A topic row of the stock-picking list: the text shown.
 */
public class StockPickTopic {
    private String text;

    public String getText() {
        return text;
    }
}
