package com.elveza.android.stocktable.util;

/**
 * The methods of {@link com.elveza.android.stocktable.category.QuoteFormatter} under the name the
 * constituent, commodity and ETF lists use.
 */
public class QuoteFormatter extends com.elveza.android.stocktable.category.QuoteFormatter {
}
