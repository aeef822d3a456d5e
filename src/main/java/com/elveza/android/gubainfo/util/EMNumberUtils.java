package com.elveza.android.gubainfo.util;

/**
 * Number parsing that never throws.
 */
public class EMNumberUtils {

    /**
     * The integer value of text, 0 for null, blank or non-numeric text.
     */
    public static int parseInteger(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
