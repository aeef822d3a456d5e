package com.elveza.android.util.security.uid;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes a user id for request parameters: Base64 of its UTF-8 bytes, on one line.
 */
public class UidEncoder {

    public static String encode(String uid) {
        if (uid == null) {
            return "";
        }
        return Base64.encodeToString(uid.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
