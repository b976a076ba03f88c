/*
 * Forwards encrypt and decrypt unchanged to the common AESUtils of the same name, so this package
 * can call it without the full name; any exception from that class passes straight up.
 */
package com.zalneno.mobile.hitax.nst.utils;

/** The seed-keyed AES of the login passwords and getIp addresses: the common AESUtils. */
public class AESUtils {
	public static String encrypt(String seed, String cleartext) throws Exception {
		return com.zalneno.mobile.common.utils.AESUtils.encrypt(seed, cleartext);
	}

	public static String decrypt(String seed, String encrypted) throws Exception {
		return com.zalneno.mobile.common.utils.AESUtils.decrypt(seed, encrypted);
	}
}
