/*
 * Joins map entries into "name=value" pairs in the map's iteration order, encoding each part with
 * Uri.encode. A null value gives "name=", and a null or empty map gives "".
 */
package com.elveza.android.util;

import android.net.Uri;

import java.util.Map;

/**
 * Writes request parameters as a URL query ("a=1&b=2", names and values URL-encoded).
 */
public class UrlParamsUtil {

    public static String toQueryString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The '&' goes before every pair except the first, so there is none at the end.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(Uri.encode(entry.getKey())).append('=')
                        .append(entry.getValue() == null ? "" : Uri.encode(entry.getValue()));
            }
        }
        return sb.toString();
    }
}
