package com.elribex.android.util.haitunutil;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts addresses that the live server sends encrypted: Base64 text of AES/ECB/PKCS5 cipher
 * text, the key being the UTF-8 bytes of the key text (16, 24 or 32 bytes).
 */
public final class CryptoUtil {

    private CryptoUtil() {
    }

    public static String decrypt(String encrypted, String key)
            throws UnsupportedEncodingException, GeneralSecurityException {
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(encrypted);
        } catch (IllegalArgumentException e) {
            throw new GeneralSecurityException("not Base64", e);
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        return new String(cipher.doFinal(data), "UTF-8");
    }
}
