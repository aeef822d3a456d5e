package com.elveza.android.util.encode;

import com.elveza.android.util.codec.base64.Base64Util;

/**
 * Text forms of encrypted fund ids.
 */
public final class EncodeUtil {

    private EncodeUtil() {
    }

    /**
     * Base64 of encrypted bytes.
     */
    public static final class Encoder {

        private Encoder() {
        }

        public static String encode(byte[] data) {
            return Base64Util.encode(data);
        }
    }
}
