/*
 * Checks whether a string is a mobile number.
 */
package com.zalneno.mobile.common.utils;

import java.util.regex.Pattern;

public class RegexUtils {
	/**
	 * Eleven digits: 1, then 3 to 9, then nine more. An 11-digit string starting with 12, or one
	 * with a country prefix, does not match.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 是否为手机号码
	 */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}
}
