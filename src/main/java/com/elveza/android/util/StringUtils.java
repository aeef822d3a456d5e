package com.elveza.android.util;

/**
 * Null-safe checks on strings.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    /** True for null, empty or whitespace-only text. */
    public static boolean isBlank(CharSequence s) {
        if (s == null) {
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNonBlank(CharSequence s) {
        return !isBlank(s);
    }

    /** True for text with content that is not the word "null" (as servers send for a missing value). */
    public static boolean isValid(String s) {
        return !isBlank(s) && !"null".equalsIgnoreCase(s.trim());
    }

    /** True for an http or https address. */
    public static boolean isHttpUrl(String s) {
        if (s == null) {
            return false;
        }
        String lower = s.trim().toLowerCase(java.util.Locale.US);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /** True for a plain decimal number, with an optional sign and fraction. */
    public static boolean isNumeric(String s) {
        return s != null && s.trim().matches("[+-]?(\\d+\\.?\\d*|\\.\\d+)");
    }
}
