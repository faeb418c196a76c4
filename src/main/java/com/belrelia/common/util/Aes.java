/*
 * Decrypts Base64 text with AES. The class is a stateless static helper and cannot be
 * instantiated.
 */
package com.belrelia.common.util;

import com.google.common.base.Charsets;
import com.google.common.io.BaseEncoding;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding con la llave y el vector tomados de los bytes de sus cadenas; el texto
 * cifrado viaja en Base64.
 */
public final class Aes {

	private Aes() {
	}

	/**
	 * The key must encode to 16, 24 or 32 UTF-8 bytes and the IV to exactly 16, or init throws a
	 * GeneralSecurityException. Malformed Base64 instead throws Guava's IllegalArgumentException.
	 */
	public static String decrypt(String key, String iv, String encrypted) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(Charsets.UTF_8), "AES"),
				new IvParameterSpec(iv.getBytes(Charsets.UTF_8)));
		return new String(cipher.doFinal(BaseEncoding.base64().decode(encrypted)), Charsets.UTF_8);
	}

}
