package com.elveza.android.util.crypto;

/**
 * Public-key encryption of request tokens.
 */
public final class CipherUtil {

    private CipherUtil() {
    }

    /**
     * RSA with the server's Base64 public key, result as Base64; see
     * {@link com.elveza.android.util.crypto.cipher.CipherUtil}.
     */
    public static final class Encryptor {

        private Encryptor() {
        }

        public static String encrypt(String text, String publicKey) {
            return com.elveza.android.util.crypto.cipher.CipherUtil.encryptToBase64(text, publicKey);
        }
    }
}
