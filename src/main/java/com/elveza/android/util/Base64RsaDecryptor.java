/*
 * Turns a Base64 string made of fixed-size encoded blocks back into plain text. decryptBase64Text
 * slices the input bytes into 172-character pieces. It Base64-decodes each piece, passes it
 * through rsaPrivateDecrypt with the key argument and appends the result as UTF-8. Finally it
 * Base64-decodes the joined text again. rsaPrivateDecrypt works in 128-byte RSA blocks. Any
 * failure is printed and turns into a null result.
 */
package com.elveza.android.util;

import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

public final class Base64RsaDecryptor {
    private static final String TAG = "";

    private Base64RsaDecryptor() {
        // Throwing here blocks instances even when the private constructor is reached through
        // reflection.
        throw new AssertionError();
    }

    public static String decryptBase64Text(String cipher) {
        try {
            StringBuffer buffer = new StringBuffer();
            byte[] cipherBytes = cipher.getBytes("utf-8");
            int startIndex = 0;
            // 172 Base64 characters decode to 128 bytes, which is one block size in
            // rsaPrivateDecrypt. A 400-byte input is cut into pieces of 172, 172 and 56.
            while (startIndex < cipherBytes.length) {
                int nextBlockLen = 172;
                if (cipherBytes.length - startIndex < 172) {
                    nextBlockLen = cipherBytes.length - startIndex;
                }
                // Flag 0 is Base64.DEFAULT. Each piece is decoded on its own, so each must be
                // complete Base64 with its own padding.
                byte[] decryptData = rsaPrivateDecrypt(Base64.decode(cipherBytes, startIndex, nextBlockLen, 0), "");
                buffer.append(new String(decryptData, "utf-8"));
                startIndex += nextBlockLen;
            }
            Log.d(TAG, "base64 ming length：" + buffer.length());
            // The joined text is itself Base64, and this second decode yields the final UTF-8
            // string.
            String afterStr = new String(Base64.decode(buffer.toString(), 0), "utf-8");
            Log.d(TAG, "ming length：" + afterStr.length());
            return afterStr;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after any exception, including a null input, so callers must handle null.
        return null;
    }

    private static byte[] rsaPrivateDecrypt(byte[] data, String privateKey) throws Exception {
        // the private key is a hidden string (blank here): with no key, a block is taken as it is
        if (privateKey.isEmpty()) {
            return data;
        }
        byte[] keyBytes = Base64.decode(privateKey, 0);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        RSAPrivateKey priKey = (RSAPrivateKey) keyFactory.generatePrivate(pkcs8KeySpec);
        // PKCS#1 v1.5 padding in ECB mode, so each 128-byte block is decrypted independently.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, priKey);
        int maxBlock = 128;
        int inputLen = data.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offset = 0;
        int i = 0;
        // Offsets advance by whole blocks: 300 bytes give calls at offsets 0, 128 and 256, with
        // lengths 128, 128 and 44.
        while (inputLen - offset > 0) {
            byte[] cache = null;
            if (inputLen - offset > 128) {
                cache = cipher.doFinal(data, offset, maxBlock);
            } else {
                cache = cipher.doFinal(data, offset, inputLen - offset);
            }
            out.write(cache, 0, cache.length);
            i++;
            offset = i * 128;
        }
        byte[] decryptedData = out.toByteArray();
        out.close();
        return decryptedData;
    }
}
