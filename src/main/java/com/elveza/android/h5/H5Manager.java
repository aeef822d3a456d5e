package com.elveza.android.h5;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebStorage;

import java.io.File;

/**
 * Clears what H5 pages leave behind (cookies, web storage, the WebView's disk cache), e.g. when
 * the user logs out.
 */
public final class H5Manager {
    private H5Manager() {
    }

    public static void clearCache(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
        WebStorage.getInstance().deleteAllData();
        if (context != null) {
            deleteRecursively(new File(context.getCacheDir(), "WebView"));
        }
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
