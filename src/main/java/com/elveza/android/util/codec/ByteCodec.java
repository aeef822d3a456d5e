package com.elveza.android.util.codec;

import com.elveza.android.util.codec.base64.Base64Util;

/**
 * Text forms of binary request values.
 */
public final class ByteCodec {

    private ByteCodec() {
    }

    /**
     * Base64 of bytes such as a DES-encrypted account code.
     */
    public static final class DigestUtils {

        private DigestUtils() {
        }

        public static String encode(byte[] data) {
            return Base64Util.encode(data);
        }
    }
}
