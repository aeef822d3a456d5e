/*
 * Provides null-safe text checks: blank counts as empty, and a URL is valid only with an http or
 * https prefix.
 */
package com.vellebex.android.socialsdk.util;

/**
 * String checks of the social package.
 */
public class SocialStringChecks {
    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static boolean isValidUrl(String url) {
        return !isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }
}
