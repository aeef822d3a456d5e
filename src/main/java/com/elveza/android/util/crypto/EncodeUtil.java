package com.elveza.android.util.crypto;

/**
 * Anonymises a device id for forum requests: the MD5 hex of its text.
 */
public final class EncodeUtil {

    private EncodeUtil() {
    }

    public static String encode(String value) {
        return Md5Util.md5(value);
    }
}
