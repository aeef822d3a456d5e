/*
 * Formats counts for display: values above 10000 become ten-thousands rounded to two decimals plus
 * 万, e.g. 12345 → 1.2345 → 123.45 rounds to 123 → "1.23万"; 10000 and below print unchanged.
 */
package com.elribex.android.util.haitunutil;

import android.text.TextPaint;

/**
 * Description:
 * 格式化计数工具类
 */

public final class CountFormatUtils {
    public static String formatCount(int count) {
        if (count > 10000) {
            return Math.round(count / (float) 10000 * 100) / (float) 100 + "万";
        }
        return String.valueOf(count);
    }

    public static String formatCount(long count){
        if(count > 10000) {
            return Math.round(count/(float)10000*100) / (float)100 + "万";
        }
        return String.valueOf(count);
    }

    public static String format(long count) {
        return formatCount(count);
    }

    public static float measureText(TextPaint textPaint, String text) {
        return textPaint.measureText(text);
    }
}
