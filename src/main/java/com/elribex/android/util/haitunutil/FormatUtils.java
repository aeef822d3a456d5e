/*
 * Static helpers that turn raw numbers or numeric strings into display text, and test whether a
 * string parses as a number.
 */
package com.elribex.android.util.haitunutil;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.Formatter;

/**
 * Description:
 * 格式化相关
 */

public final class FormatUtils {

    private static DecimalFormat oneDecimal = new DecimalFormat("#.0");
    private static DecimalFormat optionalDecimal = new DecimalFormat("#.#");

    /**
     * 格式化数字
     */
    public static String formatWan(int count) {
        String result;
        if (count >= 10000) {
            // At 10000 and above the count is shown in 万 with at most one decimal, e.g. 12345 →
            // 1.2345 → "1.2万" and 20000 → "2万"; negative counts print as 0.
            result = optionalDecimal.format((double) count / 10000) + "万";
        } else {
            result = String.valueOf(count < 0 ? 0 : count);
        }
        return result;
    }

    /**
     * 格式化距离 KM
     */
    public static String formatDistance(double distance) {
        // The input is divided by 1000 before "km" is appended; below 100000 two decimals are kept
        // (1234 → "1.23km"), and from 100000 on none are kept (150000 → "150km").
        if (distance < 100000) {
            return String.format("%.2f", distance / 1000) + "km";
        } else {
            return String.format("%.0f", distance / 1000) + "km";
        }
    }

    public static boolean isNumeric(String str) {
        try {
            // Any parse failure yields false, including one caused by a null argument.
            double value = Double.parseDouble(str);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static String formatTwoDecimals(String value) {
        if (!TextUtils.isEmpty(value)) {
            double parseValue = -1;
            try {
                parseValue = Double.parseDouble(value);
            } catch (NumberFormatException e) {
                //do nothing
            }
            // Only positive values are rewritten, e.g. "3.14159" → "3.14"; empty, zero, negative
            // or unparsable input comes back unchanged.
            if (parseValue > 0) {
                return new Formatter().format("%.2f", parseValue).toString();
            }
        }
        return value;
    }
}
