/*
 * Turns a count into display text in three bands: above 100000, from 10000 up to 100000, and 9999
 * or less, where only positive counts produce digits.
 */
package com.elveza.android.display.format;

import com.elveza.core.intl.text.LocaleResources;

import java.math.BigDecimal;

/**
 * 格式化数量文本的显示
 */

public final class CountFormatter {
    /**
     * 格式化数量显示，
     * 大于9999时按万为单位显示，小于等于零时显示空串。
     */
    public static String formatCount(long count) {
        String result;
        if (count > 100000L) {
            result = "" + LocaleResources.getString("", "") + "";
        } else if (count > 9999L) {
            // Dividing by 10000 to one decimal place, rounded half-up, turns 12345 into 1.2, and
            // 99999 or exactly 100000 into 10.0.
            BigDecimal resultBigDecimal = new BigDecimal(count).divide(new BigDecimal(10000), 1, BigDecimal.ROUND_HALF_UP);
            result = (resultBigDecimal.toString().endsWith("") ? "" + resultBigDecimal.intValue() : resultBigDecimal.toString()) +
                    LocaleResources.getString("", "");
        } else {
            result = count <= 0 ? "" : String.valueOf(count);
        }
        return result;
    }
}
