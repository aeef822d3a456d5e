/*
 * Builds a cipher for fingerprint authentication from an AES key kept in the Android keystore
 * under one fixed alias, and wraps it in either the compat or the platform CryptoObject. The key
 * is generated with user authentication required. With autoRecover set, which is the default, each
 * create call first deletes any existing key so that a new one is made, and a
 * KeyPermanentlyInvalidatedException gets one retry. Without it, that exception is rethrown to the
 * caller.
 */
package com.elveza.android.tradefp.fingerprint2;

import android.annotation.TargetApi;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import java.security.Key;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

/**
 * 密钥获取帮助类
 */
public class FingerprintKeyHelper {
    private final KeyStore keyStore;
    /**
     * 创建加密对象前是否删除已有密钥，并在密钥失效时重试一次
     */
    private boolean autoRecover = true;

    public FingerprintKeyHelper() throws Exception {
        // Loaded once here with a null parameter, which the AndroidKeyStore accepts; all later
        // lookups, deletions and key reads use this instance.
        keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
    }

    public FingerprintKeyHelper(boolean autoRecover) throws Exception {
        // Runs the keystore setup first, so a loading failure is thrown from either constructor
        // before the flag is set.
        this();
        this.autoRecover = autoRecover;
    }

    /**
     * 创建密钥对象，并添加到keyStore中
     *
     * @return the {@link FingerprintManagerCompat.CryptoObject} object
     * @throws Exception
     */
    @TargetApi(Build.VERSION_CODES.M)
    public FingerprintManagerCompat.CryptoObject createCryptoObjectCompat() throws Exception {
        // Deleting the entry makes getOrCreateKey generate a new key, so a key invalidated by
        // changed enrollments is replaced before the cipher is initialised.
        if (autoRecover && keyStore.isKeyEntry("com.elveza.android.tradefp.authentication_key")) {
            keyStore.deleteEntry("com.elveza.android.tradefp.authentication_key");
        }
        Cipher cipher;
        try {
            cipher = createCipher();
        } catch (KeyPermanentlyInvalidatedException e) {
            // Only one retry is made; a second failure is wrapped in a plain Exception whose cause
            // is the first one.
            if (autoRecover) {
                try {
                    cipher = createCipher();
                } catch (KeyPermanentlyInvalidatedException e2) {
                    throw new Exception("Could not create the cipher for fingerprint authentication.", e);
                }
            } else {
                // Without recovery the same exception type is thrown again, so callers can still
                // tell an invalidated key apart from other failures.
                throw new KeyPermanentlyInvalidatedException("Could not create the cipher for fingerprint authentication.", e);
            }
        }
        return new FingerprintManagerCompat.CryptoObject(cipher);
    }

    /**
     * 创建密钥对象，并添加到keyStore中
     *
     * @return the {@link FingerprintManager.CryptoObject} object
     * @throws Exception
     */
    @TargetApi(Build.VERSION_CODES.M)
    public FingerprintManager.CryptoObject createCryptoObject() throws Exception {
        // Follows the same steps as createCryptoObjectCompat and differs only in the CryptoObject
        // type it returns.
        if (autoRecover && keyStore.isKeyEntry("com.elveza.android.tradefp.authentication_key")) {
            keyStore.deleteEntry("com.elveza.android.tradefp.authentication_key");
        }
        Cipher cipher;
        try {
            cipher = createCipher();
        } catch (KeyPermanentlyInvalidatedException e) {
            if (autoRecover) {
                try {
                    cipher = createCipher();
                } catch (KeyPermanentlyInvalidatedException e2) {
                    throw new Exception("Could not create the cipher for fingerprint authentication.", e);
                }
            } else {
                throw new KeyPermanentlyInvalidatedException("Could not create the cipher for fingerprint authentication.", e);
            }
        }
        return new FingerprintManager.CryptoObject(cipher);
    }

    @TargetApi(Build.VERSION_CODES.M)
    Cipher createCipher() throws Exception {
        Key key = getOrCreateKey();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        // Initialising with the keystore key is the step where an invalidated key throws
        // KeyPermanentlyInvalidatedException, which the create methods catch.
        cipher.init(Cipher.WRAP_MODE, key);
        return cipher;
    }

    Key getOrCreateKey() throws Exception {
        // A key is generated only when the alias has no entry, then read back from the keystore,
        // with a null password.
        if (!keyStore.isKeyEntry("com.elveza.android.tradefp.authentication_key")) {
            createKey();
        }
        return keyStore.getKey("com.elveza.android.tradefp.authentication_key", null);
    }

    @TargetApi(Build.VERSION_CODES.M)
    void createKey() throws Exception {
        KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        // The CBC block mode and PKCS7 padding allowed here match the transformation requested in
        // createCipher. Requiring user authentication ties use of the key to a successful
        // authentication.
        keyGenerator.init(new KeyGenParameterSpec.Builder("com.elveza.android.tradefp.authentication_key", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .setUserAuthenticationRequired(true)
                .build());
        keyGenerator.generateKey();
    }

}
