package com.elveza.android.util.crypto;

import com.elveza.android.util.hex.HexUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex, used for device ids and cache keys.
 */
public final class Md5Util {

    private Md5Util() {
    }

    /**
     * MD5 of the UTF-8 bytes of the text; null gives null. "abc" gives
     * "900150983cd24fb0d6963f7d28e17f72".
     */
    public static String md5(String text) {
        if (text == null) {
            return null;
        }
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * MD5 of the bytes; null gives null.
     */
    public static String md5(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            return HexUtil.toHexString(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
