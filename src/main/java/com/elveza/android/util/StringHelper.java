package com.elveza.android.util;

/**
 * Tells whether a string holds visible text.
 */
public class StringHelper {

    public static boolean hasText(String s) {
        return !StringUtils.isBlank(s);
    }
}
