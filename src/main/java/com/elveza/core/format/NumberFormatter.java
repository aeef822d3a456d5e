/*
 * Shortens counts for display: values of 10000 or more are divided by 10000, rounded half up to
 * one decimal and given a unit suffix.
 */
package com.elveza.core.format;

import com.elveza.android.util.LogUtils;
import com.elveza.core.intl.text.StringConstants;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberFormatter {
    public static String formatCount(long count) {
        String result = "";
        if (count >= 10000) {
            BigDecimal calCount = new BigDecimal(count).divide(new BigDecimal(10000), 1, RoundingMode.HALF_UP);
            // Example: 123456 gives 12.3 and unit; 150000 gives 15.0, shown as 15; 99999 rounds up
            // to 10.0, shown as 10.
            result = calCount.toString().endsWith(".0") ? (result + calCount.intValue()) : calCount.toString();
            result = result + StringConstants.countUnit;
        } else {
            result = count + "";
        }
        return result;
    }

    /**
     * Empty input is returned unchanged; text that fails to parse is formatted as 0.
     */
    public static String formatCountString(String originCountString) {
        if(LogUtils.reallyEmpty((CharSequence) originCountString)){
            return originCountString;
        }
        long count = 0;
        try {
            count = Long.valueOf(originCountString);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return formatCount(count);
    }
}
