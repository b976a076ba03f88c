/*
 * Shared app-wide constants: user-facing error texts, response keys and codes, exception type
 * codes, timeouts, calendar week offsets, handler message IDs and key names. Only ACCESS_TOKEN and
 * userCookieStr are mutable.
 */
package com.zalneno.mobile.common.app;

public class CommonConstants {
	
	/**
	 * Both start null and are only filled at runtime, so any reader must allow for null.
	 */
	public static String ACCESS_TOKEN = null;
	public static String userCookieStr = null;
	
	// APP_KEY,APP_ID
	public static final String APP_KEY = "YOUR_APP_KEY";

	public static final String APP_ID = "YOUR_APP_ID";
	
	public static final String NETWORK_UNAVILABLE = "网络连接不可用";
	
	public static final String NETWORK_UNSTABLE = "网络不稳定，请稍侯再试";

	public static final String EXCEPTION_BIZ_NOT_AVAILABLE = "远程服务不可用，请稍后再试";

	public static final String EXCEPTION_RESULT_NULL_AVAILABLE = "获取数据出现错误";

	public static final String EXCEPTION_PARSE_AVAILABLE = "解析数据出现错误";

	public static final String EXCEPTION_BODY_NULL_AVAILABLE = "获取业务数据出现错误";
	
	public static final String EXCEPTION_TIME_OUT = "网络连接超时，请检查您的网络";
	
	public static final String EXCEPTION_IOEXCEPTION = "网络不可用";
	
	public static final String EXCEPTION_NO_FOUND = "";
	
	//result response
	public static final String RESPONSE_BODY = "body";
	
	/**
	 * Codes are held as strings, "2000" rather than the int 2000.
	 */
	public static final String RESPONSE_SUCCESS_CODE = "2000";
	
	public static final String YZM_FAILURE_CODE = "2050";
	
	public static final String RESPONSE_BODY_CODE = "rtnCode";
	
	public static final String RESPONSE_BODY_MSG = "rtnMsg";

	public static final String IMEI = "imei";
	
	/**
	 * -1 means no exception and stays apart from the positive codes 1 to 4, one for each failure
	 * kind.
	 */
	public static final int TYPE_NO_EXCEPTION = -1;

	public static final int TYPE_CLIENT_PROTOCOL_EXCEPTION = 1;

	public static final int TYPE_CONNECT_TIMEOUT_EXCEPTION = 2;
	
	public static final int TYPE_IO_EXCEPTION = 3;
	
	public static final int TYPE_JSON_PARSE_EXCEPTION = 4;
	
	/**
	 * 60 * 1000 = 60000 ms, one minute; the l suffix makes the product a long.
	 */
	public static final long ONE_MINITE_MILLS = 60*1000l; 
	
	public static final String TAG = "NST";
	
	//connection timeout/ms
	public static final int CONNECTION_TIMEOUT = 90*1000;
	
	//socket timeout/ms
	public static final int SOCKET_TIMEOUT = 90*1000;
	
	//default server ip and port
	public static final String DEFAULT_URL = "";
	
	
	//last week calendar view
	public static final int CURRENT_WEEK = 0;
	
	/**
	 * Week offsets relative to the current week (0), from two weeks back (-2) to two weeks ahead
	 * (2).
	 */
	public static final int LAST_WEEK = -1;
	
	public static final int NEXT_WEEK = 1;
	
	public static final int LAST_LAST_WEEK = -2;
	
	public static final int NEXT_NEXT_WEEK = 2;
	
	public static final String DOWLOAD_FILE_NAME = "nst.apk";
	
	/**
	 * The class is inner, not static, but its fields are compile-time constants, so they are read
	 * as MessageIDs.X without an instance, as UpdateUtil does with CHECK_VERISON.
	 */
	public class MessageIDs {
		
		public static final int GO_HOME = 10000;
		
		public static final int QUERY_WATER_YEAR = 6102;
		
		//check for version
		public static final int CHECK_VERISON = 7500;
	} 
	
	public static final String THUMB_PHOTO_NAME_SUFFIX = "-thumb";
	
	public static final String PHOTO_SUFFIX = ".png";
	
	public static final String IS_EXIST_SHORTCUT = "IS_EXIST_SHORTCUT";
	
	public static final String ALLOW_ADD_SHORTCUT = "ALLOW_ADD_SHORTCUT";
	
	public static final String LAST_USER_GUIDE_VERSION = "LAST_USER_GUIDE_VERSION";
	
	public static final String ALREADY_SHOW_USER_GUIDE = "ALREADY_SHOW_USER_GUIDE";

	public static final String DEVICE_ID = "deviceId";
	
	public static final String CALENDAR_TYPE = "calendarType";
}
