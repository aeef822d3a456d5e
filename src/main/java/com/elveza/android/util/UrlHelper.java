package com.elveza.android.util;

/**
 * Makes an address usable by the web page: "//host" gets https, one without a scheme gets http.
 */
public class UrlHelper {

    public static String toWebUrl(String url) {
        return LogUtils.resolveUrl(url);
    }
}
