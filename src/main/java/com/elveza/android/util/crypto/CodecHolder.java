package com.elveza.android.util.crypto;

import com.elveza.android.util.codec.base64.Base64Util;

import java.security.GeneralSecurityException;

/**
 * Codecs of the HK trade store: device-held values are encrypted with
 * {@link CryptoUtil.KeyCipher}, device info is sent as Base64.
 */
public final class CodecHolder {

    private CodecHolder() {
    }

    public static final class CipherHelper {

        private CipherHelper() {
        }

        public static String encrypt(String key, String text) throws GeneralSecurityException {
            return CryptoUtil.KeyCipher.encrypt(key, text);
        }

        public static String decrypt(String key, String encrypted) throws GeneralSecurityException {
            return CryptoUtil.KeyCipher.decrypt(key, encrypted);
        }
    }

    public static final class DigestUtils {

        private DigestUtils() {
        }

        public static String encode(byte[] data) {
            return Base64Util.encode(data);
        }
    }
}
