package com.elveza.android.util;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Checks addresses before they are opened or used.
 */
public class UrlUtils {

    /** True for an http or https address with a host. */
    public static boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url.trim());
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && !TextUtils.isEmpty(uri.getHost());
    }
}
