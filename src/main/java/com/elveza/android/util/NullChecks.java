/*
 * Throws NullPointerException with the given message when object is null.
 */
package com.elveza.android.util;

public class NullChecks {
    public static void checkNotNull(Object object, String message) {
        if (object == null) throw new NullPointerException(message);
    }
}
