/*
 * DES encryption and decryption in ECB mode with PKCS5 padding, exchanging ciphertext as Base64
 * text. getKey2 turns a string into the 8-byte key that both other methods take.
 */
package com.dranebex.utils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES加解密（DES/ECB/PKCS5Padding，密文为不换行的Base64）
 */
public class CryptTest {

	private static final String ALGORITHM = "DES";
	private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * 生成密钥：取key的UTF-8字节的前8位，不足补0
	 */
	public SecretKey getKey2(String key) {
		byte[] raw = new byte[8];
		byte[] bytes = key.getBytes(UTF8);
		// Copies at most 8 bytes: a 3-byte key leaves the last five bytes 0, and a 12-byte key
		// loses its last four.
		System.arraycopy(bytes, 0, raw, 0, Math.min(raw.length, bytes.length));
		return new SecretKeySpec(raw, ALGORITHM);
	}

	/**
	 * 加密，返回Base64密文；失败时返回null
	 */
	public String encryptToDES(SecretKey key, String data) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, key);
			// Failure returns null instead of throwing, so callers must check the result.
			return Base64.getEncoder().encodeToString(cipher.doFinal(data.getBytes(UTF8)));
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 解密Base64密文（两端的引号和空白会被去掉）
	 */
	public String decryptByDES(SecretKey key, String data) throws IOException {
		String text = data.trim();
		// A value wrapped in double quotes, such as a JSON string body, loses one pair of them and
		// any whitespace just inside.
		if (text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) {
			text = text.substring(1, text.length() - 1).trim();
		}
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, key);
			return new String(cipher.doFinal(Base64.getDecoder().decode(text)), UTF8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			throw new IOException(e);
		}
	}
}
