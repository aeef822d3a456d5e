/*
 * Encrypts bytes with DES in CBC mode with PKCS7 padding, and supplies a fixed built-in key as
 * UTF-8 bytes for callers to pass in.
 */
package com.elveza.service.trade.security;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesUtils {
    private static final String TAG = "b";

    /**
     * Returns the ciphertext, or null when any step throws; the key array must be exactly 8 bytes,
     * since DESKeySpec rejects fewer and a DES CBC IV must be 8 bytes long.
     */
    public static byte[] encryptDes(byte[] _inputdata, byte[] _deskey) {
        try {
            // the key bytes double as the IV
            IvParameterSpec iv = new IvParameterSpec(_deskey);
            DESKeySpec dks = new DESKeySpec(_deskey);
            SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(dks);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            return cipher.doFinal(_inputdata);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public static final byte[] getDefaultKey() {
        byte[] res = new byte[0];
        try {
            res = "CHANGEME".getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return res;
    }
}
