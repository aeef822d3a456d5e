package com.elveza.android.util;

import android.text.Html;
import android.text.TextUtils;

/**
 * Turns the HTML text of posts into plain text.
 */
public class TextContentUtils {

    /** The text of {@code html} without tags and with entities decoded; "" for null. */
    public static String toPlainText(String html) {
        if (TextUtils.isEmpty(html)) {
            return "";
        }
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().trim();
    }
}
