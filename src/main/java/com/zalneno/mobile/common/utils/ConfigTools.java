/*
 * Keeps typed settings in one SharedPreferences file behind static getters and setters. Each
 * setter's per-user variant appends MaasAgent.userId to the key, and per-user strings can be
 * 3DES-encrypted through Algorithm3DES before storage. String values can also carry an absolute
 * deadline under key+"_expired" and a last-save time under key+"_LAST_UPDATE_TIME".
 * initSharedPreferences or getSharedPreferences(Context, String) must run first; until then most
 * calls catch the resulting NullPointerException, log it, and return the default or write nothing.
 * It also tracks URLs being downloaded and picks a download directory by whether external storage
 * is mounted.
 */
package com.zalneno.mobile.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.zalneno.mobile.common.R;
import com.zalneno.mobile.common.analysis.MaasAgent;
import com.zalneno.mobile.common.analysis.utils.CommonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class ConfigTools {
    public static final String TAG = ConfigTools.class.getSimpleName();
    
	/**
	 * Set only on the first successful init; getAppId, getAppKey and the download paths depend on
	 * it.
	 */
	private static Context mContext;
	private static SharedPreferences preferences;
	
    /**
	 * 缓存时间key后缀
	 */
	private static final String LAST_UPDATE_TIME_CACHE_KEY_SUFFIX = "_LAST_UPDATE_TIME";
	/**
	 * 缓存日期格式
	 */
	public static final String UPDATE_CACHE_TIME_FORMAT = "yyyy年MM月dd日  HH:mm";
	
	//记录失效时间的key后缀
	private static final String EXPIRED_SUFFIX = "_expired";
	private static final String SAVED_SUFFIX = "_saved";
	
	/**
	 * Both paths stay empty until initSharedPreferences fills them, so getSavedFileDir returns ""
	 * before that.
	 */
	private static String FILE_DIR_DEFAULT = "";
	private static String FILE_DIR_DEFAULT_INNER = "";
	/**
	 * Plain list, so the same URL can be added more than once, and remove drops one occurrence per
	 * call.
	 */
	private static ArrayList<String> downloadFileUrls = new ArrayList<String>();
	
	public static String getConfigValue(String key, String defaultValue) {
		try {
			// A missing expiry entry reads as -1, meaning the key was last saved without an expiry,
			// so the stored value is returned as is.
			long expiredMills = preferences.getLong(key + EXPIRED_SUFFIX, -1);
			if(expiredMills == -1){
				Log.d(TAG, key+":未配置超时时间,直接返回内容");
				defaultValue = preferences.getString(key, defaultValue);
			}else if(System.currentTimeMillis() > expiredMills){
				Log.d(TAG, key+":超时,返回默认值");
			}else{
				Log.d(TAG, key+":未超时,返回保存配置值");
				defaultValue = preferences.getString(key, defaultValue);
			}
		} catch (NullPointerException e) {
			Log.e("NST", "can't get preferences because activity is null!");
		}		
		return defaultValue;
	}
	/**
	 * Scoping only adds the suffix when a userId is set, e.g. key "token" with userId "42" reads
	 * "token42"; with no userId it falls back to the shared key.
	 */
	public static String getConfigValue(String key, String defaultValue, boolean hasStoredByUser) {
		if(hasStoredByUser && !StringUtil.isEmpty(MaasAgent.userId)){
			key += MaasAgent.userId;
		}
		defaultValue = getConfigValue(key, defaultValue);
		return defaultValue;
	}
	/**
	 * Only the per-user branch decrypts, matching the setter that encrypts only when
	 * hasStoredByUser is true; the other branch returns the stored text as is.
	 */
	public static String getConfigValue(String key, String defaultValue,String desKey, boolean hasStoredByUser) {
		String result = null;
		if(!hasStoredByUser){
			result = getConfigValue(key, defaultValue);
		}else{
			if(!StringUtil.isEmpty(MaasAgent.userId)){
				key += MaasAgent.userId;
			}
			String jmData = getConfigValue(key, defaultValue);
			result = getDecryptDataString(jmData,desKey, defaultValue);
		}
		return result;
	}

	/**
	 * Expiry entries are honoured only by the String getter; this and the other non-string getters
	 * read the raw value.
	 */
	public static Boolean getConfigValue(String key, Boolean defaultValue) {
		try {
			defaultValue = preferences.getBoolean(key, defaultValue);
		} catch (NullPointerException e) {
			Log.e("NST", "can't get preferences because activity is null!");
		}
		return defaultValue;
	}
	public static Boolean getConfigValue(String key, Boolean defaultValue, boolean hasStoredByUser) {
		if(hasStoredByUser && !StringUtil.isEmpty(MaasAgent.userId)){
			key += MaasAgent.userId;
		}
		defaultValue = getConfigValue(key, defaultValue);
		return defaultValue;
	}

	public static Float getConfigValue(String key, Float defaultValue) {
		try {
			defaultValue = preferences.getFloat(key, defaultValue);
		} catch (NullPointerException e) {
			Log.e("NST", "can't get preferences because activity is null!");
		}
		return defaultValue;
	}
	public static Float getConfigValue(String key, Float defaultValue, boolean hasStoredByUser) {
		if(hasStoredByUser && !StringUtil.isEmpty(MaasAgent.userId)){
			key += MaasAgent.userId;
		}
		defaultValue = getConfigValue(key, defaultValue);
		return defaultValue;
	}

	public static int getConfigValue(String key, int defaultValue) {
		try {
			defaultValue = preferences.getInt(key, defaultValue);
		} catch (NullPointerException e) {
			Log.e("NST", "can't get preferences because activity is null!");
		}
		return defaultValue;
	}
	public static int getConfigValue(String key, int defaultValue, boolean hasStoredByUser) {
		if(hasStoredByUser && !StringUtil.isEmpty(MaasAgent.userId)){
			key += MaasAgent.userId;
		}
		defaultValue = getConfigValue(key, defaultValue);
		return defaultValue;
	}

	public static Long getConfigValue(String key, Long defaultValue) {
		try {
			defaultValue = preferences.getLong(key, defaultValue);
		} catch (NullPointerException e) {
			Log.e("NST", "can't get preferences because activity is null!");
		}
		return defaultValue;
	}
	public static Long getConfigValue(String key, Long defaultValue, boolean hasStoredByUser) {
		if(hasStoredByUser && !StringUtil.isEmpty(MaasAgent.userId)){
			key += MaasAgent.userId;
		}
		defaultValue = getConfigValue(key, defaultValue);
		return defaultValue;
	}
	/**
	 * Any exception from encryptMode is printed and swallowed, and getDataMi is returned either
	 * way, so the caller cannot tell a failed encryption apart.
	 */
	public static String encryptModeData(String sourcestr,String desKey){
    	AlgorithmData data = new AlgorithmData();
    	data.setDataMing(sourcestr);
    	data.setKey(desKey);
    	try {
			Algorithm3DES.encryptMode(data);
		} catch (Exception e) {
			e.printStackTrace();
		
		}
    	return data.getDataMi();
    }
    
	/**
	 * Unlike encryptModeData there is no try block here, so anything decryptMode throws reaches
	 * the caller.
	 */
	public static String decryptModeData(String sourcestr, String desKey) {
		AlgorithmData data = new AlgorithmData();
		data.setDataMi(sourcestr);
		data.setKey(desKey);
		data.setDoDisplay(true);
		Algorithm3DES.decryptMode(data);

		return data.getDataMing();
	}
	
	public static String getDecryptDataString(String jmData, String desKey, String defaultValue) {
		String result = defaultValue;
		// Decryption is skipped when the read returned the default, which is also what happens
		// when nothing is stored (a null default included).
		if (jmData != null && !jmData.equals(defaultValue)) {
			result = decryptModeData(jmData, desKey);
		}
		return result;
	}
	
    /**
     * Reads the timestamp written by setConfigValue(String, String) and the variants that call it;
     * the expiry setters do not write it, so a value saved with a deadline keeps the earlier save
     * time. On a missing entry the default is formatted as epoch milliseconds.
     */
    public static String getConfigCacheDate(String key, long defaultValue) {
    	long cacheDate = defaultValue;
    	String result = "";
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			cacheDate = preferences.getLong(key + LAST_UPDATE_TIME_CACHE_KEY_SUFFIX, defaultValue);
			result = sdf.format(cacheDate);
		} catch (NullPointerException e) {
			Log.e("NST", "can't get preferences because activity is null!");
			result = sdf.format(defaultValue);
		}		
		return result;
	}
    public static String getConfigCacheDate(String key, long defaultValue, boolean hasStoredByUser) {
    	if(hasStoredByUser && !StringUtil.isEmpty(MaasAgent.userId)){
    		key += MaasAgent.userId;
    	}
    	return getConfigCacheDate(key, defaultValue);
	}
	/**
	 * The pattern comes from the caller, e.g. UPDATE_CACHE_TIME_FORMAT; an invalid pattern makes
	 * the SimpleDateFormat constructor throw, outside the try block.
	 */
	public static String getConfigCacheDate(String key, long defaultValue, String simpleDateFormat) {
		long cacheDate = defaultValue;
    	String result = "";
    	SimpleDateFormat sdf = new SimpleDateFormat(simpleDateFormat);
		try {
			cacheDate = preferences.getLong(key + LAST_UPDATE_TIME_CACHE_KEY_SUFFIX, defaultValue);
			result = sdf.format(cacheDate);
		} catch (NullPointerException e) {
			Log.e("NST", "can't get preferences because activity is null!");
			result = sdf.format(defaultValue);
		}		
		return result;
	}
	public static String getConfigCacheDate(String key, long defaultValue, String simpleDateFormat, boolean hasStoredByUser) {
		if(hasStoredByUser && !StringUtil.isEmpty(MaasAgent.userId)){
    		key += MaasAgent.userId;
    	}
		return getConfigCacheDate(key, defaultValue, simpleDateFormat);
	}

	public static void setConfigValue(String key, String newValue) {
		try {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(key, newValue);
			// A value saved without expiry drops the deadline of an earlier save with one.
			editor.remove(key + EXPIRED_SUFFIX);
			// This timestamp is what getConfigCacheDate formats.
			editor.putLong(key + LAST_UPDATE_TIME_CACHE_KEY_SUFFIX, System.currentTimeMillis());
			// commit writes synchronously, so a read right after sees the new value.
			editor.commit();
		} catch (NullPointerException e) {
			Log.e("NST", "can't get preferences because activity is null!");
		}
	}
	
	public static void setConfigValue(String key, String newValue, boolean hasStoredByUser) {
		if(hasStoredByUser && !StringUtil.isEmpty(MaasAgent.userId)){
			key += MaasAgent.userId;
		}
		setConfigValue(key, newValue);
	}
	
	//按用户保存时先加密再存储
	public static void setConfigValue(String key,String newValue,String desKey,boolean hasStoredByUser){
		if(hasStoredByUser){
    		if(!StringUtil.isEmpty(MaasAgent.userId)){
    			key += MaasAgent.userId;
    		}
    		// Encryption happens even when userId is empty; the value is then encrypted under the
    		// unscoped key, and the four-argument getter decrypts it the same way.
    		newValue = encryptModeData(newValue, desKey);
		}
		setConfigValue(key, newValue);
	}
	
	/**
	 * The stored deadline is absolute: expiredMills 3600000 at time T stores T+3600000. With 0 the
	 * value is still returned within the same millisecond, since the getter only treats it as
	 * expired when the current time is strictly greater than the deadline.
	 */
	public static void setConfigValue(String key, String newValue, long expiredMills) {
		try {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(key, newValue);
			editor.putLong(key + EXPIRED_SUFFIX, System.currentTimeMillis() + expiredMills);
			editor.commit();
		} catch (NullPointerException e) {
			Log.e("NST", "can't get preferences because activity is null!");
		}
	}
	public static void setConfigValue(String key, String newValue, long expiredMills, boolean hasStoredByUser) {
		if(hasStoredByUser && !StringUtil.isEmpty(MaasAgent.userId)){
			key += MaasAgent.userId;
		}
		setConfigValue(key, newValue, expiredMills);
	}
	public static void setConfigValue(String key, String newValue, long expiredMills,
			String desKey, boolean hasStoredByUser) {
		if(hasStoredByUser){
    		if(!StringUtil.isEmpty(MaasAgent.userId)){
    			key += MaasAgent.userId;
    		}
    		newValue = encryptModeData(newValue, desKey);
		}
		// No last-update time is written on this path, since it ends in the expiry setter.
		setConfigValue(key, newValue, expiredMills);
	}

	/**
	 * Non-string setters neither touch expiry entries nor record a save time.
	 */
	public static void setConfigValue(String key, Boolean newValue) {
		try {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean(key, newValue);
			editor.commit();
		} catch (NullPointerException e) {
			Log.e("NST", "can't get preferences because activity is null!");
		}
	}
	public static void setConfigValue(String key, Boolean newValue, boolean hasStoredByUser) {
		if(hasStoredByUser && !StringUtil.isEmpty(MaasAgent.userId)){
			key += MaasAgent.userId;
		}
		setConfigValue(key, newValue);
	}

	public static void setConfigValue(String key, Float newValue) {
		try {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putFloat(key, newValue);
			editor.commit();
		} catch (NullPointerException e) {
			Log.e("NST", "can't get preferences because activity is null!");
		}
	}
	public static void setConfigValue(String key, Float newValue, boolean hasStoredByUser) {
		if(hasStoredByUser && !StringUtil.isEmpty(MaasAgent.userId)){
			key += MaasAgent.userId;
		}
		setConfigValue(key, newValue);
	}

	public static void setConfigValue(String key, int newValue) {
		try {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt(key, newValue);
			editor.commit();
		} catch (NullPointerException e) {
			Log.e("NST", "can't get preferences because activity is null!");
		}
	}
	public static void setConfigValue(String key, int newValue, boolean hasStoredByUser) {
		if(hasStoredByUser && !StringUtil.isEmpty(MaasAgent.userId)){
			key += MaasAgent.userId;
		}
		setConfigValue(key, newValue);
	}

	public static void setConfigValue(String key, Long newValue) {
		try {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putLong(key, newValue);
			editor.commit();
		} catch (NullPointerException e) {
			Log.e("NST", "can't get preferences because activity is null!");
		}
	}
	public static void setConfigValue(String key, Long newValue, boolean hasStoredByUser) {
		if(hasStoredByUser && !StringUtil.isEmpty(MaasAgent.userId)){
			key += MaasAgent.userId;
		}
		setConfigValue(key, newValue);
	}
	
	/**
	 * Every key gets the userId suffix whenever one is set, with no opt-out as in the single
	 * setters. Types other than the five listed are stored as their toString text. A null value
	 * throws inside the loop before commit, so the whole batch is discarded and only the log line
	 * remains.
	 */
	public static void setConfigValues(HashMap<String, ?> valueMap) {
		try {
			SharedPreferences.Editor editor = preferences.edit();
			for (String key : valueMap.keySet()) {
				Object value = valueMap.get(key);
				if(!StringUtil.isEmpty(MaasAgent.userId)){
					key += MaasAgent.userId;
				}
				if(value instanceof Boolean){
					editor.putBoolean(key, (Boolean)value);
				}else if(value instanceof Float){
					editor.putFloat(key, (Float)value);
				}else if(value instanceof Integer){
					editor.putInt(key, (Integer)value);
				}else if(value instanceof Long){
					editor.putLong(key, (Long)value);
				}else if(value instanceof String){
					editor.putString(key, (String)value);
				}else{
					editor.putString(key, value.toString());
				}
			}
			editor.commit();
		} catch (NullPointerException e) {
			Log.e("NST", "can't get preferences because activity is null!");
		}
	}
	

	/** 获取SharedPreferences，首次调用时初始化 */
	public static SharedPreferences getSharedPreferences(Context context, String fileName) {
		// Only the first call creates the preferences; later calls ignore both context and
		// fileName and return the first file. Unlike initSharedPreferences this does not build the
		// download directories, so if it runs first they stay empty.
		if (preferences == null) {
			if (context != null) {
				mContext = context;
				preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
			} else {
				// A null context on first use fails here rather than leaving preferences null.
				throw new NullPointerException();
			}
		}
		return preferences;
	}
	
	/** 初始化SharedPreferences */
	public static void initSharedPreferences(Context context, String fileName) {
		// Guarded the same way: a second call with another file name keeps the first file.
		if (preferences == null) {
			if (context != null) {
				mContext = context;
				preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
				// Both directories are built once, when the preferences are first created.
				FILE_DIR_DEFAULT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + mContext.getPackageName() + "/download";
				FILE_DIR_DEFAULT_INNER = "/data/data/" + mContext.getPackageName() + "/download";
			} else {
				throw new NullPointerException();
			}
		}
	}
	
	public static SharedPreferences getSharedPreferences() {
		return preferences;
	}

	/**
	 * Not wrapped in a try block, so calling this before init throws. It removes every entry,
	 * including per-user, expiry and timestamp keys.
	 */
	public static void cleanSharedPreferences() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		editor.commit();
	}
	
	/**
	 * 判断SD卡是否可用
	 */
	public static boolean hasSdCard() {
		// Checked on every call, so getSavedFileDir can switch directories between calls if
		// storage is mounted or removed.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
	/**
	 * Matching uses String.equals, so the URL must be the exact text that was added.
	 */
	public static boolean isDownloading(String url){
		return downloadFileUrls.contains(url);
	}
	public static void addDownloading(String url){
		// Adding does not check for an existing entry, so a URL added twice stays listed until it
		// is removed twice.
		downloadFileUrls.add(url);
	}
	public static void removeDownloading(String url){
		downloadFileUrls.remove(url);
	}
	
	/**
	 * Before init mContext is null and "" is returned; after init an empty app_id resource throws
	 * instead.
	 */
	public static String getAppId(){
		String appId = "";
		if(mContext != null){
			appId = mContext.getString(R.string.app_id);
			if(TextUtils.isEmpty(appId)){
				throw new RuntimeException("未配置app_id常量");
			}
		}
		return appId;
	}
	/**
	 * Like getAppId, this returns "" until a context has been stored.
	 */
	public static String getAppKey(){
		String appKey = "";
		if(mContext != null){
			appKey = CommonUtil.getAppKey(mContext);
		}
		return appKey;
	}
	
	public static String getSavedFileDir(){
		// Returns the external path when storage is mounted, otherwise the path under the app's
		// internal data directory.
		return hasSdCard()?FILE_DIR_DEFAULT:FILE_DIR_DEFAULT_INNER;
	}
}
