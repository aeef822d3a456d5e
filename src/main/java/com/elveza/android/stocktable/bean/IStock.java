package com.elveza.android.stocktable.bean;

/**
 * A row of a quote list that names one stock: the list hands these to the stock detail page with
 * their neighbours.
 */
public interface IStock {

    /** The stock's code with its market prefix. */
    String getCodeWithMarket();

    String getName();
}
