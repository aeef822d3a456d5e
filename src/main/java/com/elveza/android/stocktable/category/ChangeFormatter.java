package com.elveza.android.stocktable.category;

/**
 * Formats a change of the money-flow lists: the scaled value with its sign.
 */
public class ChangeFormatter {

    public static String format(long change, int negifitive, int pinfitive) {
        return PriceFormatter.formatPriceWithSign(change, negifitive, pinfitive, true);
    }
}
