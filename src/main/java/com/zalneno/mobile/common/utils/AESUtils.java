/*
 * Encrypts and decrypts UTF-8 strings with AES and carries cipher text as hex; the package-private
 * hex helpers are reused by Algorithm3DES and SHA1.
 */
package com.zalneno.mobile.common.utils;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with a 128-bit key taken from the SHA-256 of the key or seed string;
 * the cipher text travels as upper-case hex.
 */
public class AESUtils {
	private static final String HEX = "0123456789ABCDEF";

	public static String encrypt(String seed, String cleartext) throws Exception {
		return toHex(cipher(Cipher.ENCRYPT_MODE, seed).doFinal(cleartext.getBytes("UTF-8")));
	}

	public static String decrypt(String seed, String encrypted) throws Exception {
		// Surrounding whitespace is trimmed before hex decoding; any failure is thrown to the
		// caller.
		return new String(cipher(Cipher.DECRYPT_MODE, seed).doFinal(toByte(encrypted.trim())), "UTF-8");
	}

	private static Cipher cipher(int mode, String seed) throws Exception {
		byte[] key = new byte[16];
		// Only the first 16 of the 32 digest bytes are kept, which gives a 128-bit key.
		System.arraycopy(MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8")), 0, key, 0, 16);
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"));
		return cipher;
	}

	static byte[] toByte(String hex) {
		// An odd length is rejected here, and a non-hex pair makes parseInt throw
		// NumberFormatException.
		if (hex.length() % 2 != 0) {
			throw new IllegalArgumentException("not hex");
		}
		byte[] result = new byte[hex.length() / 2];
		for (int i = 0; i < result.length; i++) {
			// Each pair is parsed as 0 to 255 and cast, so "FF" becomes byte -1.
			result[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return result;
	}

	static String toHex(byte[] buf) {
		StringBuilder result = new StringBuilder(2 * buf.length);
		for (byte b : buf) {
			// Masking with 0x0f undoes sign extension: byte -1 shifted right is still -1, and
			// masking gives 15, so both halves print as F.
			result.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
		}
		return result.toString();
	}
}
