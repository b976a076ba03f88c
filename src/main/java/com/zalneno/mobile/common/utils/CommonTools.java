/*
 * Static helpers for a launcher shortcut and a device identifier. Two config flags hold the
 * shortcut state: hasShortcut reads them, setAllowAddShortcut writes one, and addShortcut sets
 * both after sending the install broadcast, so a later hasShortcut returns true.
 */
package com.zalneno.mobile.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.telephony.TelephonyManager;

import com.zalneno.mobile.common.R;

public class CommonTools {

	/**
	 * 是否已添加快捷方式判断
	 */
	public static boolean hasShortcut(Activity act) {
		ConfigTools.getSharedPreferences();
		boolean allowAddShortcut = ConfigTools.getConfigValue(
				"ALLOW_ADD_SHORTCUT", true);
		boolean isExistShortcut = ConfigTools.getConfigValue(
				"IS_EXIST_SHORTCUT", false);
		// True means no shortcut should be added, because adding is disallowed or one was already
		// made; it returns false only when adding is allowed and none exists.
		if (!allowAddShortcut) {
			return true;
		}
		if (isExistShortcut) {
			return true;
		}

		return false;

	}

	/**
	 * 设置是否允许添加快捷方式
	 */
	public static void setAllowAddShortcut(Activity act, boolean isAllow) {
		ConfigTools.getSharedPreferences();
		ConfigTools.setConfigValue("ALLOW_ADD_SHORTCUT", isAllow);
	}

	/**
	 * 添加快捷方式
	 */
	public static void addShortcut(Activity act) {
		Intent addIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

		Parcelable icon = Intent.ShortcutIconResource.fromContext(act,
				R.drawable.icon);
		addIntent.putExtra("duplicate", false);
		Intent myIntent = new Intent();
		// The target depends on the package name: a name containing "dfhfs" opens that package's
		// Splash activity, and any other opens the dfhfz one.
		if (act.getPackageName().indexOf("dfhfs") != -1) {
			myIntent.setClassName(act.getPackageName(),
					"com.zalneno.mobile.dfhfs.activity.Splash");
		} else {
			myIntent.setClassName(act.getPackageName(),
					"com.zalneno.mobile.dfhfz.activity.Splash");
		}
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		addIntent
				.putExtra(Intent.EXTRA_SHORTCUT_NAME,
						act.getString(R.string.app_name));
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, myIntent);
		act.sendBroadcast(addIntent);
		// The flags are saved right after sending, with no reply from the launcher.
		ConfigTools.setConfigValue("IS_EXIST_SHORTCUT", true);
		ConfigTools.setConfigValue("ALLOW_ADD_SHORTCUT", false);
	}

	public static String getDeviceID(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceID = tm.getDeviceId();
		// When telephony gives no id, the Wi-Fi MAC address is returned instead.
		if (StringUtil.isEmpty(deviceID)) {
			final WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			final WifiInfo info = wifi.getConnectionInfo();
			deviceID = info.getMacAddress();
		}
		return deviceID;
	}

}
