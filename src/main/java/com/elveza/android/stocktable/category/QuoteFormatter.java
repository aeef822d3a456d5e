package com.elveza.android.stocktable.category;

/**
 * The quote tables' formatter: the methods of {@link PriceFormatter} under this name, and a plain
 * number with a given count of digits.
 */
public class QuoteFormatter extends PriceFormatter {

    public static String formatWithDigits(long p, int negifitive, int pinfitive) {
        return formatPriceWithSign(p, negifitive, pinfitive, false);
    }
}
