/*
 * Formats the current time and shifts or reformats date strings. Each call builds a new
 * SimpleDateFormat in the default locale and time zone.
 */
package com.zalneno.mobile.common.utils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
	public static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final String DATE_FORMAT = "yyyy-MM-dd";
	/**
	 * 服务器返回的时间格式
	 */
	private static final String[] SERVER_FORMATS = { "yyyy-MM-dd HH:mm:ss.S", DEFAULT_FORMAT, DATE_FORMAT };

	public static String getCurrentTime() {
		return getCurrentTime(DEFAULT_FORMAT);
	}

	public static String getCurrentTime(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/**
	 * 当前日期往前推months个月, 格式yyyy-MM-dd
	 */
	public static String getBeforeMonths(int months) {
		Calendar calendar = Calendar.getInstance();
		// Calendar.add keeps the day inside the target month, so the last day of a longer month
		// lands on the last day of the shorter one.
		calendar.add(Calendar.MONTH, -months);
		return new SimpleDateFormat(DATE_FORMAT).format(calendar.getTime());
	}

	/**
	 * 日期(yyyy-MM-dd)往前推months个月
	 */
	public static String getBeforeDateMonths(String date, int months) throws ParseException {
		return getBeforeDate(date, Calendar.MONTH, months);
	}

	/**
	 * 日期(yyyy-MM-dd)往前推days天, days为负数时往后推
	 */
	public static String getBeforeDateDays(String date, int days) throws ParseException {
		return getBeforeDate(date, Calendar.DAY_OF_MONTH, days);
	}

	private static String getBeforeDate(String date, int field, int amount) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
		Calendar calendar = Calendar.getInstance();
		// The string must begin with a yyyy-MM-dd date, otherwise ParseException is thrown.
		calendar.setTime(sdf.parse(date));
		// amount is negated, so positive values move back and negative values move forward, for
		// months as well as days.
		calendar.add(field, -amount);
		return sdf.format(calendar.getTime());
	}

	/**
	 * 将服务器返回的时间转换为pattern格式, 无法识别时原样返回
	 */
	public static String formatTime2Normal(String time, String pattern) {
		if (StringUtil.isEmpty(time)) {
			// Null becomes an empty string; a blank string is returned as it is.
			return time == null ? "" : time;
		}
		for (String format : SERVER_FORMATS) {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			// Strict parsing rejects out-of-range fields instead of rolling them over.
			sdf.setLenient(false);
			ParsePosition position = new ParsePosition(0);
			Date date = sdf.parse(time.trim(), position);
			// The whole trimmed string must be consumed. Formats run from most to least detailed,
			// so a value with milliseconds matches the first format and a bare date only the last.
			if (date != null && position.getIndex() == time.trim().length()) {
				return new SimpleDateFormat(pattern).format(date);
			}
		}
		return time;
	}
}
