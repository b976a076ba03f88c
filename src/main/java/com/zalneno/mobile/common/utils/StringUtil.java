/*
 * String helpers for emptiness checks and price formatting.
 */
package com.zalneno.mobile.common.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Collection;

public class StringUtil {

	/**
	 * 判断是否为空: null, 空白字符串或空集合
	 */
	public static boolean isEmpty(Object obj) {
		if (obj == null) {
			return true;
		}
		if (obj instanceof Collection) {
			return ((Collection<?>) obj).isEmpty();
		}
		// Other objects are judged by toString, so whitespace-only strings and builders count as
		// empty, while an empty Map prints as {} and does not.
		return obj.toString().trim().length() == 0;
	}

	/**
	 * 金额格式化为两位小数, 非数字原样返回(null返回"")
	 */
	public static String getPrice(String price) {
		if (isEmpty(price)) {
			return price == null ? "" : price;
		}
		try {
			// For example, "3" gives "3.00" and " 1.5 " gives "1.50"; text that is not a number
			// comes back unchanged.
			return new DecimalFormat("0.00").format(new BigDecimal(price.trim()));
		} catch (NumberFormatException e) {
			return price;
		}
	}
}
