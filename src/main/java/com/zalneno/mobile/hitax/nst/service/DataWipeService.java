/*
 * Polls the server for a remote wipe order for this device; when one is pending, it clears the
 * app's shared preferences and reports back. onCreate builds the request parameters once, works
 * out the polling period and posts a runnable that reschedules itself. Each run calls wipeData,
 * whose answer goes to queryCallback. That callback wipes the data and sends the feedback, which
 * resCallback resends until the server returns success. onDestroy clears the handler so polling
 * ends with the service.
 */
package com.zalneno.mobile.hitax.nst.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.zalneno.mobile.common.analysis.utils.CommonUtil;
import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.remoteservice.LogicCallback;
import com.zalneno.mobile.common.remoteservice.LogicTask;
import com.zalneno.mobile.common.utils.ConfigTools;
import com.zalneno.mobile.common.utils.DateUtils;
import com.zalneno.mobile.common.utils.LogUtils;
import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.hitax.nst.NstApp;
import com.zalneno.mobile.hitax.nst.NstConstants;
import com.zalneno.mobile.hitax.nst.R;
import com.zalneno.mobile.hitax.nst.model.DataWipeInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 远程数据擦除，后台轮询
 * 
 */

@SuppressLint("NewApi")
public class DataWipeService extends Service {

	/** 调试类名 */
	public static final String TAG = DataWipeService.class.getSimpleName();

	/** 默认调度时间间隔（分钟），未配置时使用 */
	private static final int DEFAULT_SCHEDULE_PERIOD = 60;

	/** 远程数据擦除服务 */
	private static final String SERVICE = "ycsjccService";
	/** 查询擦除请求 */
	private static final String METHOD_QUERY = "queryRemoveInfo";
	/** 擦除反馈 */
	private static final String METHOD_UPDATE_REMOVE_INFO = "updateRemoveInfo";

	/** 页面用handler，主线程 */
	private Handler handler = new Handler();

	/** 读取数据请求参数 */
	private Map<String, Object> param;

	/** 轮询请求  */
	final LogicCallback<DataWipeInfo> queryCallback = new LogicCallback<DataWipeInfo>() {

		@Override
		public void onComplete(DataWipeInfo result) {
			// The count is parsed as a decimal integer. A null result, or a count of 0 or below,
			// changes nothing and sends no feedback. A non-numeric count makes parseInt throw.
			if (result != null && Integer.parseInt(result.getCount()) > 0) {
				//清空配置信息
				ConfigTools.cleanSharedPreferences();

				LogUtils.i(DataWipeService.this, TAG, "擦除数据成功");
				// 擦除反馈
				new LogicTask(resCallback, DataWipeService.this, false).execute(new Request(NstApp.url, SERVICE,
						METHOD_UPDATE_REMOVE_INFO, param));
			}
		}
	};

	/** 反馈请求 */
	final LogicCallback<DataWipeInfo> resCallback = new LogicCallback<DataWipeInfo>() {

		@Override
		public void onComplete(DataWipeInfo result) {
			// Each null result or non-success code starts one more feedback request with the same
			// param. Feedback therefore repeats, with no delay or limit, until RTN_CODE_SUCCESS
			// comes back.
			if (result == null) {
				// 反馈任然超时，继续一次反馈
				new LogicTask(resCallback, DataWipeService.this, false).execute(new Request(NstApp.url, SERVICE,
						METHOD_UPDATE_REMOVE_INFO, param));
			} else if (!NstConstants.RTN_CODE_SUCCESS.equals(result.getRtnCode())) {
				// 反馈失败，继续一次反馈
				new LogicTask(resCallback, DataWipeService.this, false).execute(new Request(NstApp.url, SERVICE,
						METHOD_UPDATE_REMOVE_INFO, param));
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		param = new HashMap<String, Object>();
		// The query and the feedback requests share this one map, built once per service instance.
		param.put("device_id", CommonUtil.getDeviceID(this));
		param.put("app_key", CommonUtil.getAppKey(this));
		
		// The period is the configured minutes times NstConstants.ONE_MINITE_MILLS. For example,
		// "30" gives 30 × ONE_MINITE_MILLS, and an empty resource gives 60 × ONE_MINITE_MILLS.
		final long period;
		//读取调度时间间隔
		String configPeriod = getString(R.string.remote_data_remove_schedule_period);
		//是否已配置
		if (StringUtil.isEmpty(configPeriod)) {
			//没配置使用默认
			period = DEFAULT_SCHEDULE_PERIOD * NstConstants.ONE_MINITE_MILLS;
		} else {
			//使用配置的转换为毫秒值
			period = Long.parseLong(configPeriod) * NstConstants.ONE_MINITE_MILLS;
		}
		// The first run happens when the main looper handles the post. Later runs follow every
		// period milliseconds, because each run schedules this same runnable again.
		Runnable runner = new Runnable() {
			
			@Override
			public void run() {
				wipeData();
				handler.postDelayed(this, period);
			}
		};
		handler.removeCallbacks(runner);
		handler.post(runner);
		// onCreate runs on the main thread and the runner is only posted, not run. This
		// initialisation therefore finishes before the first wipeData, and before queryCallback
		// can call cleanSharedPreferences.
		ConfigTools.initSharedPreferences(getApplicationContext(),NstConstants.SHARED_PREFERENCE_NAME);
	}
	
	/**
	 * 执行读取数据
	 */
	private void wipeData() {
		LogUtils.d(this, TAG, "后台服务轮询请求数据擦除，请求时间：" + DateUtils.getCurrentTime());
		new LogicTask(queryCallback, this, false,false).execute(new Request(NstApp.url, SERVICE,
				METHOD_QUERY, param));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// Ends the polling, so the destroyed service is neither run nor kept by the handler.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
