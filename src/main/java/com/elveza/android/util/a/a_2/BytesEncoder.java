package com.elveza.android.util.a.a_2;

import com.elveza.android.util.codec.CodecHolder;

/**
 * Encodes bytes as text, as device ids are sent to the trade message server; see
 * {@link CodecHolder.DigestUtils#encode}.
 */
public class BytesEncoder {

    public static String encode(byte[] data) {
        return CodecHolder.DigestUtils.encode(data);
    }
}
