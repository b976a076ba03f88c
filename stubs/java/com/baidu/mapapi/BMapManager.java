package com.baidu.mapapi;

import android.content.Context;
import android.text.TextUtils;

/**
 * Stand-in for the Baidu map SDK's engine manager (the SDK is not available here).
 * It draws no map: init only checks that a key is given and reports permission error 300
 * to the listener when it is not, as the SDK does for a failed key check.
 */
public class BMapManager {
	public BMapManager(Context context) {
	}

	public boolean init(String key, MKGeneralListener listener) {
		if (TextUtils.isEmpty(key)) {
			listener.onGetPermissionState(300);
			return false;
		}
		// Any non-empty key passes here, while the SDK checks the key itself.
		return true;
	}
}
