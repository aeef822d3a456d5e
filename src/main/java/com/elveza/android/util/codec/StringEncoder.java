package com.elveza.android.util.codec;

import com.elveza.android.util.crypto.Md5Util;

/**
 * Anonymises a device id for news requests: the MD5 hex of its text.
 */
public final class StringEncoder {

    private StringEncoder() {
    }

    public static String encode(String value) {
        return Md5Util.md5(value);
    }
}
