/*
 * Gives encrypted configuration bytes as standard padded Base64 text; null gives null.
 */
package com.elveza.android.util.crypto.codec;

import com.elveza.android.util.codec.base64.Base64Util;

/**
 * Base64 of encrypted configuration values.
 */
public final class ByteEncoder {

    private ByteEncoder() {
    }

    public static String encode(byte[] data) {
        return Base64Util.encode(data);
    }
}
