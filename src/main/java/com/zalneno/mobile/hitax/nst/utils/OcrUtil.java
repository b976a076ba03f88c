/*
 * Pulls an invoice code and number out of OCR text by digit-run length: the first 12-digit run
 * fills the code slot and the first 8-digit run the number slot. When either slot is still empty,
 * the scan repeats on text with spaces and tabs removed, filling only the gaps.
 */
package com.zalneno.mobile.hitax.nst.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Picks the invoice code and number out of the text OCR read from an invoice.
 */
public class OcrUtil {

	private static final Pattern DIGITS = Pattern.compile("\\d+");

	/**
	 * @param text OCR text, may be null
	 * @return {12-digit invoice code, 8-digit invoice number}; "" for one not found, never null
	 */
	public static String[] dealResult(String text) {
		String[] result = { "", "" };
		if (text == null) {
			return result;
		}
		find(text, result);
		// OCR may split a number with spaces; try again with the spaces inside each line removed.
		if (result[0].length() == 0 || result[1].length() == 0) {
			// Newlines are kept, so digits on separate lines never join; "1234 5678" on one line
			// becomes "12345678" and can fill the number.
			find(text.replaceAll("[ \\t]+", ""), result);
		}
		return result;
	}

	private static void find(String text, String[] result) {
		Matcher m = DIGITS.matcher(text);
		while (m.find()) {
			String digits = m.group();
			// Only whole runs count: a 13-digit run matches neither length and is skipped, not cut
			// down.
			if (digits.length() == 12 && result[0].length() == 0) {
				result[0] = digits;
			} else if (digits.length() == 8 && result[1].length() == 0) {
				result[1] = digits;
			}
		}
	}
}
