/*
 * Collects usage statistics as one JSON line per record in a log file on external storage, and
 * hands upload of that file to GetInfoFromFile. Every public entry point first calls init, which
 * keeps the application context and the manifest upload URL. newRecord stamps each record with the
 * shared session id, user, app key, version and device id, and save then appends it. onResume
 * starts a new session after a long enough gap and onPause writes a page record, so the two must
 * be called in pairs. The report policy decides whether uploads run at session start or after
 * every saved record.
 */
package com.zalneno.mobile.common.analysis;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.analysis.dao.GetInfoFromFile;
import com.zalneno.mobile.common.analysis.objects.EventInfo;
import com.zalneno.mobile.common.analysis.objects.LatitudeAndLongitude;
import com.zalneno.mobile.common.analysis.objects.SCell;
import com.zalneno.mobile.common.analysis.utils.CommonUtil;
import com.zalneno.mobile.common.analysis.utils.MaasConstants;
import com.zalneno.mobile.common.analysis.utils.NetworkUitlity;
import com.zalneno.mobile.common.utils.DateUtils;
import com.zalneno.mobile.common.utils.LogUtils;
import com.zalneno.mobile.common.utils.StringUtil;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

/**
 * 统计: 页面访问, 自定义事件和崩溃按行(JSON)记入日志文件(外部存储/包名/log), 由GetInfoFromFile上传.
 * 上传地址取自AndroidManifest中application的meta-data "MAAS_URL", 没有时取setBaseURL所设的地址.
 */
public class MaasAgent {
	private static final String TAG = MaasAgent.class.getSimpleName();
	/**
	 * 上传策略: 启动(新会话开始)时上传
	 */
	private static final int POLICY_ON_LAUNCH = 1;
	/**
	 * 上传策略: 实时上传
	 */
	private static final int POLICY_REALTIME = 0;
	/**
	 * 统计数据类型: 设备信息
	 */
	private static final int TYPE_CLIENT_DATA = 1;

	/**
	 * Set by the host app and copied into every record created afterwards; while null the key is
	 * left out of the JSON line, because Gson skips null values by default.
	 */
	public static String userId;
	public static String userName;

	/**
	 * Application context kept by the first init call; a non-null value also marks that init has
	 * already run.
	 */
	private static Context appContext;
	/**
	 * URL read from the manifest meta-data; when set it wins over any URL passed to setBaseURL.
	 */
	private static String metaUrl;
	private static int reportPolicy = POLICY_ON_LAUNCH;
	/**
	 * Guards onError so the crash handler is installed once; a second install would capture our
	 * own handler as the previous one and save each crash twice.
	 */
	private static boolean errorHandlerSet = false;
	/**
	 * Start time of the current session in milliseconds, as a string; null until the first
	 * onResume.
	 */
	private static String sessionId;
	/**
	 * Zero until the first onPause; the first onResume starts a session anyway because sessionId
	 * is still null.
	 */
	private static long lastPauseMillis = 0;
	private static long resumeMillis;
	private static String resumeTime;
	private static Gson gson = new Gson();

	public static void setBaseURL(String url) {
		// Picks the manifest URL only if init has already read one; a URL set here before any init
		// call is replaced when init later finds MAAS_URL.
		MaasConstants.preUrl = metaUrl != null ? metaUrl : url;
	}

	/**
	 * 记录未捕获的异常, 再交给原来的处理器
	 */
	public static void onError(Context context) {
		// init runs first so that appContext is available to save when a crash is recorded.
		init(context);
		if (errorHandlerSet) {
			return;
		}
		errorHandlerSet = true;
		// The previous handler is captured and called after saving, so the platform's usual crash
		// handling still takes place.
		final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				StringWriter writer = new StringWriter();
				ex.printStackTrace(new PrintWriter(writer));
				HashMap<String, Object> record = newRecord("error");
				record.put("error", writer.toString());
				// The record is written synchronously on the crashing thread before control passes
				// on; under the realtime policy save also starts an upload.
				save(record);
				if (defaultHandler != null) {
					defaultHandler.uncaughtException(thread, ex);
				}
			}
		});
	}

	/**
	 * @param policy POLICY_ON_LAUNCH(1)新会话开始时上传日志, POLICY_REALTIME(0)每条记录后上传
	 */
	public static void setDefaultReportPolicy(Context context, int policy) {
		init(context);
		reportPolicy = policy;
	}

	/**
	 * 页面开始; 离开超过MaasConstants.kContinueSessionMillis后回来算新会话
	 */
	public static void onResume(Context context) {
		init(context);
		resumeMillis = System.currentTimeMillis();
		resumeTime = DateUtils.getCurrentTime();
		// A new session starts when none exists yet or when the time since the last pause exceeds
		// kContinueSessionMillis: a pause at T and a resume at T + kContinueSessionMillis + 1
		// starts a new session, while a quicker return keeps the old id.
		if (sessionId == null || resumeMillis - lastPauseMillis > MaasConstants.kContinueSessionMillis) {
			sessionId = String.valueOf(resumeMillis);
			// Under the on-launch policy the log is uploaded once per new session, not on every
			// resume.
			if (reportPolicy == POLICY_ON_LAUNCH) {
				upload();
			}
		}
	}

	/**
	 * 页面结束, 记录页面名称(@ActivityDesc, 没有时为类名)和停留时间
	 */
	public static void onPause(Context context) {
		init(context);
		// Stored before the record is built so that the next onResume measures the gap from this
		// pause.
		lastPauseMillis = System.currentTimeMillis();
		ActivityDesc desc = context.getClass().getAnnotation(ActivityDesc.class);
		HashMap<String, Object> record = newRecord("page");
		record.put("page", desc != null ? desc.value() : context.getClass().getName());
		// startTime and duration come from the preceding onResume of the same page; without one,
		// resumeTime is null and resumeMillis is zero.
		record.put("startTime", resumeTime);
		record.put("endTime", DateUtils.getCurrentTime());
		record.put("duration", String.valueOf(lastPauseMillis - resumeMillis));
		save(record);
	}

	public static void onEvent(Context context, String eventId) {
		onEvent(context, eventId, null);
	}

	public static void onEvent(Context context, String eventId, EventInfo eventInfo) {
		init(context);
		HashMap<String, Object> record = newRecord("event");
		record.put("eventId", eventId);
		// A null eventInfo, as passed by the two-argument overload, is dropped from the JSON line
		// by Gson.
		record.put("eventInfo", eventInfo);
		save(record);
	}

	/**
	 * 上传设备信息(设备号, appKey, 版本, 系统, 机型, 网络, 基站, 位置); 失败时记入日志稍后上传
	 */
	public static void postClientData(Context context) {
		init(context);
		// Final so that the upload thread below can send the same map and, on failure, save it.
		final HashMap<String, Object> record = newRecord("client");
		record.put("os", "Android " + Build.VERSION.RELEASE);
		record.put("model", Build.MODEL);
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		record.put("network", network == null ? "" : network.getTypeName());
		// Cell and location reads share one try, so a failure in the cell step also skips the
		// location step; the record is still sent without them.
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			SCell cell = new SCell();
			String operator = tm.getNetworkOperator();
			// The operator string is the MCC (first three digits) followed by the MNC: "12345"
			// gives MCC 123, MNC 45 and MCCMNC 12345. Requiring more than three characters keeps
			// substring(3) non-empty.
			if (operator != null && operator.length() > 3) {
				cell.MCC = Integer.parseInt(operator.substring(0, 3));
				cell.MNC = Integer.parseInt(operator.substring(3));
				cell.MCCMNC = Integer.parseInt(operator);
			}
			// LAC and CID are read only from GSM-style cell locations; other types leave those
			// SCell fields unset.
			if (tm.getCellLocation() instanceof GsmCellLocation) {
				cell.LAC = ((GsmCellLocation) tm.getCellLocation()).getLac();
				cell.CID = ((GsmCellLocation) tm.getCellLocation()).getCid();
			}
			record.put("cell", cell);
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location != null) {
				LatitudeAndLongitude position = new LatitudeAndLongitude();
				position.latitude = String.valueOf(location.getLatitude());
				position.longitude = String.valueOf(location.getLongitude());
				record.put("location", position);
			}
		} catch (Exception e) {
			// 没有权限或没有基站/位置信息
			LogUtils.e(context, TAG, e.getMessage());
		}
		// The network call runs on a new thread. If no URL is configured, or the server does not
		// confirm with flag true, the record is appended to the log for a later upload.
		new Thread() {
			@Override
			public void run() {
				if (StringUtil.isEmpty(MaasConstants.preUrl)
						|| !NetworkUitlity.post(MaasConstants.preUrl, TYPE_CLIENT_DATA, gson.toJson(record)).isFlag()) {
					save(record);
				}
			}
		}.start();
	}

	/**
	 * 第一次调用时读取meta-data中的上传地址
	 */
	private static void init(Context context) {
		// Only the first call does any work; contexts passed on later calls are ignored.
		if (appContext != null) {
			return;
		}
		// The application context is kept rather than the caller's, so this static field does not
		// hold an Activity.
		appContext = context.getApplicationContext();
		try {
			ApplicationInfo info = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.getString("MAAS_URL") != null) {
				metaUrl = info.metaData.getString("MAAS_URL");
				// The manifest URL replaces any URL set earlier through setBaseURL.
				MaasConstants.preUrl = metaUrl;
			}
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.e(context, TAG, e.getMessage(), e);
		}
	}

	/**
	 * Builds the fields common to every record; each caller adds its own fields before calling
	 * save.
	 */
	private static HashMap<String, Object> newRecord(String type) {
		HashMap<String, Object> record = new HashMap<String, Object>();
		record.put("type", type);
		record.put("time", DateUtils.getCurrentTime());
		record.put("sessionId", sessionId);
		record.put("userId", userId);
		record.put("userName", userName);
		record.put("appKey", CommonUtil.getAppKey(appContext));
		record.put("version", CommonUtil.getVersion(appContext));
		// Without phone-state permission the deviceId key is simply missing from the record.
		try {
			record.put("deviceId", CommonUtil.getDeviceID(appContext));
		} catch (SecurityException e) {
			// 没有READ_PHONE_STATE权限
		}
		return record;
	}

	/**
	 * 追加一行到日志文件
	 */
	private static synchronized void save(HashMap<String, Object> record) {
		try {
			// The path is external storage, then the package name, then log; mkdirs creates the
			// package folder, and append mode adds one JSON line per record.
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
					+ appContext.getPackageName() + "/log");
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file, true);
			// The static method lock serializes writes, so lines from the crash handler, the
			// upload thread and UI calls never interleave.
			out.write((gson.toJson(record) + "\n").getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			LogUtils.e(appContext, TAG, e.getMessage(), e);
		}
		// The realtime policy uploads after every record, including records saved after a failed
		// postClientData upload.
		if (reportPolicy == POLICY_REALTIME) {
			upload();
		}
	}

	private static void upload() {
		// Without a URL nothing is started and records stay in the log.
		if (!StringUtil.isEmpty(MaasConstants.preUrl)) {
			new GetInfoFromFile(appContext).start();
		}
	}
}
