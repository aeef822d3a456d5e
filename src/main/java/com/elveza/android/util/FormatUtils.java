package com.elveza.android.util;

import java.util.Collection;

/**
 * Null-safe emptiness check for collections read from configuration.
 */
public class FormatUtils {

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }
}
