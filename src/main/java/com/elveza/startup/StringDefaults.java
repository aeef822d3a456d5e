/*
 * Null-safe helper that maps a null string to the empty string.
 */
package com.elveza.startup;

public class StringDefaults {
    /**
     * 如果字符串为null就返回"" 如果字符串不为null就返回原来的字符串
     */
    public static String nullToEmpty(String string) {
        return (string == null) ? "" : string;
    }
}
