package com.elveza.android.util.codec.binary;

import com.elveza.android.util.codec.base64.Base64Util;

/**
 * Base64 text of binary content, such as a file read for upload.
 */
public final class Base64Helper {

    private Base64Helper() {
    }

    public static String encode(byte[] data) {
        return Base64Util.encode(data);
    }
}
