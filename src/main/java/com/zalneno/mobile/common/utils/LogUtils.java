/*
 * Thin wrapper over android.util.Log: error messages always go through, while debug and info
 * messages also need MaasConstants.DebugMode.
 */
package com.zalneno.mobile.common.utils;

import android.content.Context;
import android.util.Log;

import com.zalneno.mobile.common.analysis.utils.MaasConstants;

/**
 * 日志工具, 调试信息只在MaasConstants.DebugMode打开时输出
 */
public class LogUtils {

	public static void d(Context context, String tag, String msg) {
		if (MaasConstants.DebugMode) {
			// String.valueOf turns a null message into the text null rather than passing null to
			// Log.
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(Context context, String tag, String msg) {
		if (MaasConstants.DebugMode) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(Context context, String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(Context context, String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}
}
