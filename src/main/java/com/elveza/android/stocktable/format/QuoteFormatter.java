package com.elveza.android.stocktable.format;

import com.elveza.android.stocktable.category.PriceFormatter;

/**
 * The methods of {@link PriceFormatter} under the name the commodity and forex lists use.
 */
public class QuoteFormatter extends PriceFormatter {
}
