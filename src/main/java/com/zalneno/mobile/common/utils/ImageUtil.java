/*
 * Decodes image bytes to a Bitmap.
 */
package com.zalneno.mobile.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtil {

	/**
	 * 字节数组转为Bitmap, 数据无效时返回null
	 */
	public static Bitmap bytesToBitmap(byte[] bytes) {
		// Null or empty input returns null without calling the decoder.
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
