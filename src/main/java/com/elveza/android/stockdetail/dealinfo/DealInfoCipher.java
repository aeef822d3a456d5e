/*
 * Turns request parameters into cipher text and server replies back into plain text using
 * CipherUtil's DES routines with a fixed key, with Base64 as the transport form. encrypt and
 * decrypt are mirror images and both return the empty string instead of throwing when the cipher
 * step fails. DealInfoService uses encrypt on the fund id, and the response classes use decrypt on
 * their Data field before parsing it as JSON.
 */
package com.elveza.android.stockdetail.dealinfo;

import android.text.TextUtils;

import com.elveza.android.ad.CipherUtil;
import com.elveza.android.util.codec.EncodeUtil;

public class DealInfoCipher {

    /** 参数加密与返回数据解密所用的密钥 */
    private static final String DEAL_INFO_SECRET_KEY = "KEY_HERE";

    /**
     * Null or empty input, or any exception from the cipher or the encoding, gives the empty
     * string.
     */
    public static String encrypt(String content) {
        String encrypted = "";
        if (!TextUtils.isEmpty(content)) {
            try {
                encrypted = EncodeUtil.Base64.encode(CipherUtil.desEncrypt(content.getBytes("utf-8"), DEAL_INFO_SECRET_KEY.getBytes("utf-8")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // trim removes whitespace the Base64 encoder may leave at the ends, so the value can go
        // into a query string as is.
        return encrypted.trim();
    }

    public static String decrypt(String content) {
        byte[] bencrypted = null;
        if (!TextUtils.isEmpty(content)) {
            // Sits outside the try, so an exception thrown by the Base64 decoder reaches the
            // caller instead of becoming the empty string.
            byte[] tmp = EncodeUtil.Base64.decode(content);
            try {
                bencrypted = CipherUtil.desDecrypt(tmp, DEAL_INFO_SECRET_KEY.getBytes("utf-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached with null on empty input or when decryption threw, and both give the empty
        // string.
        if (bencrypted == null)
            return "";
        // Uses the platform default charset, whereas encrypt reads the input as UTF-8.
        return new String(bencrypted);
    }
}
