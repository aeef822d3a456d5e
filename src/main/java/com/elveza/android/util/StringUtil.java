package com.elveza.android.util;

/**
 * Null-safe string checks; see {@link StringUtils}.
 */
public class StringUtil {

    public static boolean isEmpty(String s) {
        return StringUtils.isEmpty(s);
    }

    public static boolean isNumeric(String s) {
        return StringUtils.isNumeric(s);
    }
}
