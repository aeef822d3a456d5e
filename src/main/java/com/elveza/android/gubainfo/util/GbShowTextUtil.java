/*
 * Returns the trimmed origin when StringUtils.isNotEmpty accepts it, and otherwise returns the
 * caller's non-null replacement.
 */
package com.elveza.android.gubainfo.util;

import androidx.annotation.NonNull;

import com.elveza.android.util.StringUtils;

public class GbShowTextUtil {

    public static String getShowText(String origin, @NonNull String replace) {
        if (StringUtils.isNotEmpty(origin)) {
            return origin.trim();
        } else {
            return replace;
        }
    }

}
