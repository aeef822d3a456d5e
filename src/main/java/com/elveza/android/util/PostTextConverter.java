package com.elveza.android.util;

/**
 * Converts the HTML content that web pages hand over into the plain text of a new post.
 */
public class PostTextConverter {

    public static String convert(String html) {
        return TextContentUtils.toPlainText(html);
    }
}
