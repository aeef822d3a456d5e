package com.elveza.android.stocktable.format;

/**
 * The methods of {@link com.elveza.android.stocktable.category.StockTableFormatter} under the
 * name the option table uses.
 */
public class StockTableFormatter extends com.elveza.android.stocktable.category.StockTableFormatter {
}
