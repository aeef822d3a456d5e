/*
 * Treats a null collection the same as an empty one.
 */
package com.elveza.android.util;

import java.util.Collection;

/**
 * Null-safe checks on collections.
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }
}
