package com.elveza.android.ad;

/**
 * DES in CBC mode with PKCS5 padding, the key also serving as the IV (see {@link AdUtils}).
 */
public final class CipherUtil {

    private CipherUtil() {
    }

    public static byte[] desEncrypt(byte[] data, byte[] key) {
        return AdUtils.desEncrypt(data, key);
    }

    public static byte[] desDecrypt(byte[] data, byte[] key) {
        return AdUtils.desDecrypt(data, key);
    }
}
