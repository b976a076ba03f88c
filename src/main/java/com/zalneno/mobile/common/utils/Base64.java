/*
 * Forwards to android.util.Base64; flags are that class's constants, such as DEFAULT or NO_WRAP.
 */
package com.zalneno.mobile.common.utils;

/**
 * android.util.Base64
 */
public class Base64 {

	public static String encodeToString(byte[] input, int flags) {
		return android.util.Base64.encodeToString(input, flags);
	}

	public static byte[] decode(byte[] input, int flags) {
		return android.util.Base64.decode(input, flags);
	}
}
