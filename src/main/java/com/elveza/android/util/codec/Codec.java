package com.elveza.android.util.codec;

import com.elveza.android.util.codec.base64.Base64Util;

/**
 * Text forms of encrypted tokens handed to web pages.
 */
public final class Codec {

    private Codec() {
    }

    /**
     * Base64 of an RSA-encrypted token.
     */
    public static final class DigestUtils {

        private DigestUtils() {
        }

        public static String encode(byte[] data) {
            return Base64Util.encode(data);
        }
    }
}
