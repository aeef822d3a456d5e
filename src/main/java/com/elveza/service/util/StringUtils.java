package com.elveza.service.util;

import android.text.TextUtils;

import java.math.BigDecimal;

public final class StringUtils {

    /**
     * Null, empty, non-numeric and out-of-int-range input all give 0, so a result of 0 cannot tell
     * "0" apart from bad input.
     */
    public static int toInt(String str) {
        int result = 0;
        try {
            result = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            // not a number: fall back to 0
        }
        return result;
    }

    /**
     * Text that is not a float gives 0.
     */
    public static float toFloat(String str) {
        float result = 0;
        try {
            result = Float.parseFloat(str);
        } catch (NumberFormatException | NullPointerException e) {
            // not a number: fall back to 0
        }
        return result;
    }

    /**
     * Rounds a numeric string half-up to the given scale.
     *
     * @param s     numeric string
     * @param scale number of decimal places
     * @return the rounded value, or {@code s} unchanged if it is not a number
     */
    public static String formatDecimal(String s, int scale) {
        try {
            BigDecimal d;
            d = new BigDecimal(s);
            // Rounds half away from zero, e.g. "2.345" at scale 2 gives "2.35" and "-2.345" gives
            // "-2.35"; any exception, including a null s, returns s unchanged.
            return d.setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
        } catch (Exception e) {
            // not a number: return it as is
        }
        return s;
    }

    /**
     * strip "%" from percentage string
     *
     * @param str percentage string
     * @return the string without a trailing "%", or "0" if it is empty
     */
    public static String stripPercent(String str) {
        // Only one trailing "%" is removed, so "5%%" becomes "5%".
        if (TextUtils.isEmpty(str)) {
            return "0";
        }
        if (str.endsWith("%")) {
            return str.substring(0, str.length() - 1);
        } else {
            return str;
        }
    }
}
