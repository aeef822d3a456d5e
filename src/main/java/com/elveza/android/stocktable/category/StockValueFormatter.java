package com.elveza.android.stocktable.category;

/**
 * Formats a scaled integer value of the ranking lists: unsigned, or with the sign when asked.
 */
public class StockValueFormatter extends PriceFormatter {

    public static String formatScaled(long p, int negifitive, int pinfitive) {
        return formatPriceWithSign(p, negifitive, pinfitive, false);
    }

}
