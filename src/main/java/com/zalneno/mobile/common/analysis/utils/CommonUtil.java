/*
 * Reads the app key, device id and version name used to stamp statistics records.
 */
package com.zalneno.mobile.common.analysis.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.zalneno.mobile.common.R;
import com.zalneno.mobile.common.utils.CommonTools;

public class CommonUtil {

	public static String getAppKey(Context context) {
		return context.getString(R.string.app_key);
	}

	/**
	 * Delegates to CommonTools; callers catch SecurityException when phone-state permission is
	 * missing.
	 */
	public static String getDeviceID(Context context) {
		return CommonTools.getDeviceID(context);
	}

	/**
	 * 应用版本名称
	 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Returning an empty string keeps the version field present when the package lookup
			// fails.
			return "";
		}
	}
}
