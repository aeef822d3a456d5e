/*
 * Offers AES encryption with random 128-bit keys, and RSA public-key encryption with keys parsed
 * from Base64 X.509 text through Base64Utils.decodeBase64. encryptWithBuiltinKey chains
 * parsePublicKey and encryptRsa over an embedded key. encryptAes reports failure by throwing a
 * RuntimeException. generateAesKey, encryptRsa and parsePublicKey print the stack trace and return
 * null instead.
 */
package com.elveza.android.lib.tracking.core.utils;

import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

/**
 *
 * 使用AES和RSA算法实现简单的加密需求
 *
 */
public class CryptoUtils {

    public static boolean enabled = true;

    /**
     * 使用AES 加密 通过secKey加密data
     *
     * @param data
     *            待加密的数据
     * @param secretKey
     *            密钥
     * @return byte[] 加密后的数据
     */
    public static byte[] encryptAes(byte[] data, byte[] secretKey) {
        try {
            // AES accepts 16, 24 or 32 key bytes; any other length fails in cipher.init and comes
            // out as the RuntimeException below.
            SecretKeySpec key = new SecretKeySpec(secretKey, "AES");
            key = new SecretKeySpec(key.getEncoded(), "AES");
            // 创建密码器
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // 初始化
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS5 padding rounds the output up to whole 16-byte blocks: 20 input bytes give 32,
            // and exactly 16 also give 32 because a full pad block is added.
            byte[] result = cipher.doFinal(data);
            return result; // 加密
        } catch (Exception ex) {
            ex.printStackTrace();
            // Failures are rethrown with the cause attached, so this method never returns null.
            throw new RuntimeException("encrypt fail!", ex);
        }
    }

    /**
     * 生成AESKey
     */
    public static byte[] generateAesKey(){
        KeyGenerator keyGen;
        try {
            keyGen = KeyGenerator.getInstance("AES");
            // 128 bits gives a 16-byte key that encryptAes accepts directly.
            keyGen.init(128);
            Key key = keyGen.generateKey();
            return key.getEncoded();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Only an unavailable AES algorithm leads here.
            return null;
        }
    }

    /**
     * 使用RSA 加密 通过PublicKey加密data
     */
    public static byte[] encryptRsa(byte[] data, PublicKey publicKey) {
        try {
            // 使用默认RSA
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // PKCS#1 padding caps one call at the modulus size minus 11 bytes, e.g. 117 bytes for
            // a 1024-bit key; longer data throws, which the catch turns into null.
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 从Base64编码的X509数据解析RSA公钥
     */
    public static PublicKey parsePublicKey(String publicKey) {
        try {
            // Expects Base64 of a DER X.509 public key; bad Base64, a malformed spec or a non-RSA
            // key all end in the catch and give null.
            byte[] keyBytes = Base64Utils.decodeBase64(publicKey);
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(x509KeySpec);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 通过内建的公钥加密数据
     */
    public static byte[] encryptWithBuiltinKey(byte[] data) {
        // Parsed again on every call; nothing is cached between calls.
        String defDataKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCkQG+j9dtyc/042emTQYkwFKGxCWKf8nHmYg9AX9NhC5WvatKFZL1RTO5X7OfCsaeHeA+/XPwEDS+vFd2VIRQqVa3YamnFi4iBz00BotVv0NKscjxpffu87euNrM2SkQPGwi8u5dxgopBH/eSmzyipTUyxlkYmoHTaYR9qu+hJvQIDAQAB";
        PublicKey publicKey = null;
        try {
            publicKey = parsePublicKey(defDataKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If parsing gave null, cipher.init throws inside encryptRsa's catch, so the caller gets
        // null rather than an exception.
        return encryptRsa(data, publicKey);
    }

}
