package com.elveza.android.util;

/**
 * Formats a stock page's subtitle; see {@link SubTitleUtil}.
 */
public class TextFormatter {

    public static String format(String code, String... tags) {
        return SubTitleUtil.buildSubTitle(code, tags);
    }
}
