package com.elribex.android.util.haitunutil;

import java.util.Locale;

/**
 * Text of amounts and distances.
 */
public final class MoneyUtil {

    private MoneyUtil() {
    }

    /**
     * Two decimals with trailing zeros dropped: 12.5 gives "12.5", 3.0 gives "3", 0.456 gives
     * "0.46".
     */
    public static String formatMoney(double amount) {
        String text = String.format(Locale.US, "%.2f", amount);
        if (text.contains(".")) {
            text = text.replaceAll("0+$", "").replaceAll("\\.$", "");
        }
        return text;
    }

    /**
     * An amount given as text (prizes come so), see {@link #formatMoney(double)}; other text is
     * returned as it is.
     */
    public static String formatMoney(String amount) {
        return isNumber(amount) ? formatMoney(Double.parseDouble(amount.trim())) : amount;
    }

    /**
     * A distance in metres as km, see {@link FormatUtils#formatDistance(double)}.
     */
    public static String formatDistance(double meters) {
        return FormatUtils.formatDistance(meters);
    }

    public static boolean isNumber(String text) {
        return text != null && FormatUtils.isNumeric(text.trim());
    }
}
