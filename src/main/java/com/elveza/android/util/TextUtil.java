package com.elveza.android.util;

/**
 * Null-safe emptiness check for strings.
 */
public class TextUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
