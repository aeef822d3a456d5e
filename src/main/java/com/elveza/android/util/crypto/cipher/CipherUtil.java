package com.elveza.android.util.crypto.cipher;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * Encrypts text for the server with its RSA public key (Base64 of the X.509 key) and gives the
 * cipher text as Base64. Text longer than one RSA block is encrypted block by block
 * (PKCS#1 v1.5 padding, key length in bytes less 11 a block) and the blocks are joined.
 */
public final class CipherUtil {

    private CipherUtil() {
    }

    /**
     * Throws IllegalArgumentException when the key is not a Base64 RSA public key.
     */
    public static String encryptToBase64(String text, String publicKey) {
        try {
            byte[] keyBytes = Base64.getMimeDecoder().decode(publicKey);
            RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            int block = (key.getModulus().bitLength() + 7) / 8 - 11;
            byte[] data = text.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int offset = 0; offset < data.length; offset += block) {
                out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
            }
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (GeneralSecurityException | java.io.IOException | ClassCastException e) {
            throw new IllegalArgumentException("RSA encryption failed", e);
        }
    }

    /**
     * The same as {@link #encryptToBase64(String, String)}, key first.
     */
    public static String encrypt(String publicKey, String text) {
        return encryptToBase64(text, publicKey);
    }
}
