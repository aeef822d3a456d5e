package com.elveza.android.util.codec;

import com.elveza.android.util.codec.base64.Base64Util;

/**
 * Text forms of encrypted bridge fields.
 */
public final class CodecUtils {

    private CodecUtils() {
    }

    /**
     * Base64 of encrypted field bytes.
     */
    public static final class Encoder {

        private Encoder() {
        }

        public static String encode(byte[] data) {
            return Base64Util.encode(data);
        }
    }
}
