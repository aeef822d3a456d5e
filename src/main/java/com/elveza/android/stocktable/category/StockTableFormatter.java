package com.elveza.android.stocktable.category;

/**
 * The stock tables' formatter: the methods of {@link PriceFormatter} under this name, a signed
 * change rate and a turnover.
 */
public class StockTableFormatter extends PriceFormatter {

    public static String formatChangeRate(long p, int negifitive, int pinfitive) {
        return formatPercent(p, negifitive, pinfitive, true);
    }

    public static String formatTurnover(long p, int negifitive, int pinfitive) {
        return formatPriceWithSign(p, negifitive, pinfitive, false);
    }
}
