/*
 * Encodes standard padded Base64 with no line breaks. Decodes with a MIME decoder that skips
 * characters outside the alphabet. Both directions map null to null.
 */
package com.elveza.android.util.codec;

import com.elveza.android.util.codec.base64.Base64Codec;
import com.elveza.android.util.codec.base64.Base64Util;

/**
 * Base64 in both directions for cipher text carried as strings.
 */
public final class EncodeUtil {

    private EncodeUtil() {
    }

    public static final class Base64 {

        private Base64() {
        }

        public static String encode(byte[] data) {
            return Base64Util.encode(data);
        }

        public static byte[] decode(String text) {
            return Base64Codec.decode(text);
        }
    }
}
