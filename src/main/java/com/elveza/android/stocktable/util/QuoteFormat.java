package com.elveza.android.stocktable.util;

import com.elveza.android.stocktable.category.PriceFormatter;

/**
 * The methods of {@link PriceFormatter} under the name the NEEQ column uses.
 */
public class QuoteFormat extends PriceFormatter {
}
