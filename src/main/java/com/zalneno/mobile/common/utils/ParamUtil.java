/*
 * Helpers that build request parameter maps.
 */
package com.zalneno.mobile.common.utils;

import android.content.Context;
import android.os.Bundle;

import com.zalneno.mobile.common.analysis.utils.CommonUtil;
import com.zalneno.mobile.common.app.CommonConstants;

import java.util.HashMap;
import java.util.Map;

public class ParamUtil {

	/**
	 * 添加验证码校验信息: 请求验证码和提交验证码时都带上设备号, 服务端据此(及会话cookie)对应验证码
	 */
	public static void addVerifyInfo2Param(Context context, Map<String, Object> param) {
		String deviceId = null;
		try {
			deviceId = CommonUtil.getDeviceID(context);
		} catch (SecurityException e) {
			LogUtils.e(context, "ParamUtil", "无法获取设备号", e);
		}
		// The key is always added, as an empty string when the id is null or permission is
		// missing, so the request keeps the same fields.
		param.put(CommonConstants.DEVICE_ID, deviceId == null ? "" : deviceId);
	}

	/**
	 * Bundle中的参数转为Map
	 */
	public static Map<String, Object> getParamMap(Bundle bundle) {
		// Shallow copy that puts the bundle's own value objects into the map; a null bundle gives
		// an empty map.
		Map<String, Object> map = new HashMap<String, Object>();
		if (bundle != null) {
			for (String key : bundle.keySet()) {
				map.put(key, bundle.get(key));
			}
		}
		return map;
	}
}
