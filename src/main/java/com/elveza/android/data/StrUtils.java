package com.elveza.android.data;

/**
 * Text helpers of the global index lists.
 */
public final class StrUtils {

    /** Shown where a value is missing. */
    public static final String DEFAULT = PriceFormatter.PLACEHOLDER;

    private StrUtils() {
    }

    /** A value with scale implied decimals, shown with digits decimals. */
    public static String formatScaled(long value, int scale, int digits) {
        return PriceFormatter.formatPrice(value, scale, digits);
    }
}
