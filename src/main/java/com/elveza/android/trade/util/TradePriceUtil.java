package com.elveza.android.trade.util;

/**
 * Price warning check for orders; the rule is NumberUtils.isPriceTriggered.
 */
public final class TradePriceUtil {

    private TradePriceUtil() {
    }

    /**
     * Whether price reaches basePrice times factor: at or above it for a factor over 1, at or
     * below it otherwise.
     */
    public static boolean isPriceTriggered(String price, String basePrice, float factor) {
        return NumberUtils.isPriceTriggered(price, basePrice, factor);
    }
}
