/*
 * Hashes bytes with SHA-1 and returns 40 upper-case hex characters through AESUtils.toHex.
 */
package com.zalneno.mobile.common.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA1 {

	/**
	 * SHA-1摘要, 十六进制大写
	 */
	public static String getDigestOfString(byte[] input) {
		try {
			return AESUtils.toHex(MessageDigest.getInstance("SHA-1").digest(input));
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide SHA-1, so this checked exception is wrapped as an
			// unchecked one.
			throw new IllegalStateException(e);
		}
	}
}
