package com.elveza.android.util;

/**
 * Formats a security code to a pattern of zeros: "00000" pads a numeric code with leading zeros
 * to five digits; an empty pattern keeps the code as it is.
 */
public class CodeFormatUtil {

    public static String format(String code, String pattern) {
        if (code == null) {
            return null;
        }
        String trimmed = code.trim();
        if (pattern == null || pattern.isEmpty() || !pattern.matches("0+") || !trimmed.matches("\\d+")) {
            return trimmed;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = trimmed.length(); i < pattern.length(); i++) {
            sb.append('0');
        }
        return sb.append(trimmed).toString();
    }
}
