package com.elveza.android.util;

/**
 * Builds a stock page's subtitle: the code followed by the tags that apply (null tags are left out).
 */
public class SubTitleUtil {

    public static String buildSubTitle(String code, String... tags) {
        StringBuilder sb = new StringBuilder(code == null ? "" : code);
        if (tags != null) {
            for (String tag : tags) {
                if (tag != null && !tag.isEmpty()) {
                    sb.append(' ').append(tag);
                }
            }
        }
        return sb.toString();
    }
}
