package com.elveza.android.data;

/**
 * Formats the scaled whole numbers of the ranking lists: a value with a number of implied decimals,
 * shown with the same or a given number of decimals (see {@link PriceFormatter}).
 */
public final class DataFormatter {

    public static final String PLACEHOLDER = PriceFormatter.PLACEHOLDER;

    private DataFormatter() {
    }

    public static String formatValue(long value, int scale) {
        return PriceFormatter.formatPrice(value, scale);
    }

    public static String formatValue(long value, int scale, int digits) {
        return PriceFormatter.formatPrice(value, scale, digits);
    }

    public static String formatLongValue(long value, int scale, int digits) {
        return PriceFormatter.formatPrice(value, scale, digits);
    }

    public static String formatValueWithDecimal(long value, int scale, int digits) {
        return PriceFormatter.formatPrice(value, scale, digits);
    }

    public static String formatPrice(long value, int scale, int digits) {
        return PriceFormatter.formatPrice(value, scale, digits);
    }

    public static String formatDecimal(long value, int scale) {
        return PriceFormatter.formatPrice(value, scale);
    }

    public static String formatDecimal(long value, int scale, int digits) {
        return PriceFormatter.formatPrice(value, scale, digits);
    }

    public static String formatWithDigits(long value, int scale) {
        return PriceFormatter.formatPrice(value, scale);
    }

    /** A ratio, in percent. */
    public static String formatRatio(long value, int scale) {
        return PriceFormatter.formatPercent(value, scale, scale);
    }

    /** A value shown with its sign. */
    public static String formatSignedValue(long value, int scale) {
        return PriceFormatter.formatChange(value, scale);
    }

    public static String formatSignedValue(long value, int scale, int digits) {
        String text = PriceFormatter.formatPrice(value, scale, digits);
        return value > 0 ? "+" + text : text;
    }
}
