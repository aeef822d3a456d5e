package com.elveza.android.util.encoding.base64;

import android.util.Base64;

/**
 * Base64 with the flags of {@link android.util.Base64} (2 = NO_WRAP, 0 = DEFAULT, ...).
 */
public final class Base64Encoder {

    private Base64Encoder() {
    }

    public static String encodeToString(byte[] data, int flags) {
        return Base64.encodeToString(data, flags);
    }
}
