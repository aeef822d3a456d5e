package com.elveza.android.trade.util;

/**
 * Decimal comparison for the HK/US trade pages; the rule is NumberUtils.compare.
 */
public final class DecimalUtil {

    private DecimalUtil() {
    }

    /**
     * 1 when v1 is greater than v2, 0 when equal, -1 when smaller or either is not a number.
     */
    public static int compare(String v1, String v2) {
        return NumberUtils.compare(v1, v2);
    }
}
