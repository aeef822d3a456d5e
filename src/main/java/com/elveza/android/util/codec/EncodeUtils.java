package com.elveza.android.util.codec;

import com.elveza.android.util.crypto.Md5Util;

/**
 * Anonymises a device value for quote requests: the MD5 hex of its text.
 */
public final class EncodeUtils {

    private EncodeUtils() {
    }

    public static String encode(String value) {
        return Md5Util.md5(value);
    }
}
