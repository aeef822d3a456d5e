package com.elveza.android.util.codec.base64;

import java.util.Base64;

/**
 * Standard Base64 (RFC 4648, with padding, no line breaks) of a byte array.
 */
public final class Base64Util {

    private Base64Util() {
    }

    /**
     * Returns null for null input; "hi" as bytes gives "aGk=".
     */
    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        return Base64.getEncoder().encodeToString(data);
    }
}
