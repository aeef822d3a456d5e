package com.elveza.android.util.codec.base64;

import java.util.Base64;

/**
 * Decodes Base64 text back into bytes.
 */
public final class Base64Codec {

    private Base64Codec() {
    }

    /**
     * Characters outside the Base64 alphabet, such as line breaks, are skipped, so wrapped text
     * decodes too. Null gives null; bad padding throws IllegalArgumentException.
     */
    public static byte[] decode(String text) {
        if (text == null) {
            return null;
        }
        return Base64.getMimeDecoder().decode(text);
    }
}
