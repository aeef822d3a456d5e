package com.elveza.android.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Reads string resources through the application context.
 */
public class ResourceUtils {

    public static String getString(int resId) {
        return AppContextHolder.getContext().getString(resId);
    }

    /** The string resource, or {@code defValue} where it is missing or empty. */
    public static String getString(int resId, String defValue) {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return defValue;
        }
        try {
            String value = context.getString(resId);
            return value == null || value.isEmpty() ? defValue : value;
        } catch (Resources.NotFoundException e) {
            return defValue;
        }
    }
}
