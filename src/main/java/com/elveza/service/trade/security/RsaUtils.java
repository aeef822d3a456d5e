/*
 * Encrypts data of any length with an RSA public key given as Base64 X.509 text, by cutting it
 * into chunks of at most 117 bytes and joining each chunk's PKCS#1 ciphertext in order; encrypt is
 * a plain alias for the chunking method.
 */
package com.elveza.service.trade.security;

import android.util.Base64;

import com.elveza.android.util.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtils {
    private static final int MAX_ENCRYPT_BLOCK = 117;
    private static final String TAG = "c";

    /** Encrypts with the Base64 public key, as {@link #encryptByPublicKey} does. */
    public static byte[] encrypt(byte[] data, String publicKey) throws Exception {
        return encryptByPublicKey(data, publicKey);
    }

    /**
     * Each chunk yields one block the size of the key modulus, so 300 input bytes go as 117, 117
     * and 66 and give three blocks; an empty input skips the loop and returns an empty array.
     * Errors in key decoding or in the cipher propagate to the caller.
     */
    public static byte[] encryptByPublicKey(byte[] _inputdata, String _publickey) throws Exception {
        byte[] keyBytes = Base64.decode(_publickey, Base64.DEFAULT);
        LogUtil.print(TAG, "encryptByPublicKey key.length=" + keyBytes.length + ",key=" + HexUtils.toHexString(keyBytes));
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicKey = keyFactory.generatePublic(keySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        int inputLen = _inputdata.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        int i = 0;
        // encrypt block by block, PKCS1 padding limits each block to 117 bytes
        while (true) {
            int inputLen2 = inputLen - offSet;
            if (inputLen2 <= 0) {
                break;
            }
            byte[] crypt = inputLen2 > MAX_ENCRYPT_BLOCK ? cipher.doFinal(_inputdata, offSet, MAX_ENCRYPT_BLOCK) : cipher.doFinal(_inputdata, offSet, inputLen2);
            out.write(crypt, 0, crypt.length);
            i++;
            offSet = i * MAX_ENCRYPT_BLOCK;
        }
        byte[] bRet = out.toByteArray();
        out.close();
        return bRet;
    }
}
