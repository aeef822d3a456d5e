package com.elveza.android.h5.util;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Checks urls before H5 pages open them: a valid url is an http(s) url with a host; a
 * whitelisted (legal, allowed) url is a valid one on one of the app's own domains.
 */
public final class UrlUtils {
    /**
     * The domain family the app's own pages, services and config urls are served from.
     */
    private static final String[] APP_DOMAINS = {"example"};

    private UrlUtils() {
    }

    public static boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url.trim());
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && !TextUtils.isEmpty(uri.getHost());
    }

    public static boolean isWhitelisted(String url) {
        if (!isValidUrl(url)) {
            return false;
        }
        String host = Uri.parse(url.trim()).getHost().toLowerCase();
        for (String domain : APP_DOMAINS) {
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }


}
