package com.elveza.android.data;

/**
 * Formats the scaled whole numbers of the Hong Kong sector lists (see {@link PriceFormatter}).
 */
public final class DataFormat {

    public static final String PLACEHOLDER = PriceFormatter.PLACEHOLDER;

    private DataFormat() {
    }

    public static String formatValue(long value, int scale, int digits) {
        return PriceFormatter.formatPrice(value, scale, digits);
    }
}
