package com.elveza.android.util;

import com.elveza.android.util.log.Logger3;

/**
 * Opens React Native pages by id. This build carries no React Native runtime or bundles, so no
 * page id can be opened and {@link CustomURL} falls back to the page's web address.
 */
public class ReactNativeHelper {

    public static boolean canOpen(String id) {
        return false;
    }

    public static void open(String id, String url) {
        Logger3.warn("ReactNativeHelper", "no React Native page for id=" + id + ", url=" + url);
    }
}
