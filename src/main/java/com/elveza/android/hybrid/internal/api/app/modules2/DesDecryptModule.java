/*
 * Decrypts a batch of encoded strings with DES in CBC mode, using a single key derived from the
 * request secret, and returns the plaintexts in input order. An empty secret is rejected. An empty
 * or missing input list yields a null output list. Any failure during key setup, or in any single
 * decryption, aborts the whole batch through onException.
 */
package com.elveza.android.hybrid.internal.api.app.modules2;

import com.elveza.android.hybrid.internal.api.app.contract.module.CryptoHybridModule;
import com.elveza.android.util.codec.CodecHolder;

import java.nio.charset.Charset;
import java.security.Key;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 加密解密Api实现
 */
public class DesDecryptModule extends CryptoHybridModule {

	@Override
	public void desDecrypt(DesDecryptRequest request, final Callback<DesDecryptResponse> callback) {
		if (request.secret == null || request.secret.length() == 0) {
			callback.onError("ERR_BAD_REQUEST", "密钥不能为空");
			return;
		}

		if (request.inputs == null || request.inputs.isEmpty()) {
			// outputs is null, not an empty list, when there is nothing to decrypt.
			DesDecryptResponse response = new DesDecryptResponse();
			response.outputs = null;
			callback.onSuccess(response);
			return;
		}

		final Charset utf8 = Charset.forName("UTF-8");

		try {
			// The secret's UTF-8 bytes act as both key and IV, using the first 8 bytes; for
			// example, "abcdefghij" uses "abcdefgh". A secret shorter than 8 bytes makes
			// DESKeySpec throw.
			final byte[] secret = request.secret.getBytes(utf8);
			final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS7Padding");
			final SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
			final DESKeySpec spec = new DESKeySpec(secret);
			final Key key = factory.generateSecret(spec);
			final IvParameterSpec param = new IvParameterSpec(secret, 0, DESKeySpec.DES_KEY_LEN);

			// One initialised cipher is reused for every input; doFinal resets it to its
			// initialised state, so each input is decrypted on its own with the same IV.
			cipher.init(Cipher.DECRYPT_MODE, key, param);

			final List<String> outputs = new ArrayList<>(request.inputs.size());
			for (String input : request.inputs) {
				// Each input is first turned into raw ciphertext bytes by CodecHolder.Decoder.
				byte[] data = CodecHolder.Decoder.decode(input);
				data = cipher.doFinal(data);
				outputs.add(new String(data, utf8));
			}

			DesDecryptResponse response = new DesDecryptResponse();
			response.outputs = outputs;
			callback.onSuccess(response);
		} catch (Exception e) {
			callback.onException(e);
		}
	}

}
