package com.elveza.android.util.crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of values kept on the device (trade accounts, fund numbers) under a text key.
 */
public final class CryptoUtil {

    private CryptoUtil() {
    }

    /**
     * AES-256/CBC/PKCS5 with the SHA-256 of the key text as key. The result is the Base64 of a
     * random 16-byte IV followed by the cipher text, so the same text encrypts differently each
     * time. decrypt throws GeneralSecurityException for a wrong key or damaged text.
     */
    public static final class KeyCipher {
        private static final int IV_LENGTH = 16;
        private static final SecureRandom RANDOM = new SecureRandom();

        private KeyCipher() {
        }

        public static String encrypt(String key, String text) throws GeneralSecurityException {
            byte[] iv = new byte[IV_LENGTH];
            RANDOM.nextBytes(iv);
            byte[] sealed = cipher(Cipher.ENCRYPT_MODE, key, iv)
                    .doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(iv, IV_LENGTH + sealed.length);
            System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
            return Base64.getEncoder().encodeToString(out);
        }

        public static String decrypt(String key, String encrypted) throws GeneralSecurityException {
            byte[] data;
            try {
                data = Base64.getDecoder().decode(encrypted.trim());
            } catch (IllegalArgumentException e) {
                throw new GeneralSecurityException("not Base64", e);
            }
            if (data.length <= IV_LENGTH) {
                throw new GeneralSecurityException("cipher text too short");
            }
            byte[] iv = Arrays.copyOf(data, IV_LENGTH);
            byte[] plain = cipher(Cipher.DECRYPT_MODE, key, iv)
                    .doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        }

        private static Cipher cipher(int mode, String key, byte[] iv) throws GeneralSecurityException {
            byte[] keyBytes = MessageDigest.getInstance("SHA-256")
                    .digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
            return cipher;
        }
    }
}
