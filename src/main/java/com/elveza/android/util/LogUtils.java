package com.elveza.android.util;

import android.text.TextUtils;

/**
 * Text helpers of the guba and service layers: emptiness checks, plain text of post content,
 * and request addresses made absolute (a "//host" address gets https, one without a scheme
 * gets http).
 */
public class LogUtils {

    public static boolean isEmpty(CharSequence s) {
        return TextUtils.isEmpty(s);
    }

    /** True for null, blank text or the word "null". */
    public static boolean reallyEmpty(CharSequence s) {
        return s == null || TextUtils.isEmpty(s.toString().trim()) || "null".equalsIgnoreCase(s.toString().trim());
    }

    /** Plain text of a user's or post's HTML text; "" for an empty one. */
    public static String format(String text) {
        return reallyEmpty(text) ? "" : TextContentUtils.toPlainText(text);
    }



    /** {@code url} trimmed and made absolute; "" for an empty one. */
    public static String resolveUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String u = url.trim();
        if (u.startsWith("//")) {
            return "https:" + u;
        }
        if (!u.contains("://")) {
            return "http://" + u;
        }
        return u;
    }




}
