package com.elveza.android.lib.tracking.core.utils;

import com.elveza.android.util.NetworkUtil;

/**
 * Network state for tracking records, read through the library's application context.
 */
public class NetworkUtils extends NetworkUtil {

    /** "wifi", "mobile", another type name, or "none". */
    public static String getNetworkType() {
        return getNetworkType(AppContextHolder.getContext());
    }
}
