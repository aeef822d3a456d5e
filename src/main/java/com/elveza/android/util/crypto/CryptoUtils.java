package com.elveza.android.util.crypto;

import java.security.GeneralSecurityException;

/**
 * Encryption of H5 trade values kept on the device; the cipher of {@link CryptoUtil.KeyCipher}.
 */
public final class CryptoUtils {

    private CryptoUtils() {
    }

    public static final class Codec {

        private Codec() {
        }

        public static String encrypt(String key, String text) throws GeneralSecurityException {
            return CryptoUtil.KeyCipher.encrypt(key, text);
        }

        public static String decrypt(String key, String encrypted) throws GeneralSecurityException {
            return CryptoUtil.KeyCipher.decrypt(key, encrypted);
        }
    }
}
