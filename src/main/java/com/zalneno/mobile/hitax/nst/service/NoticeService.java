/*
 * Polls a server in the background for tax notices and shows new ones as status-bar notifications.
 * onStartCommand copies the login, session, taxpayer and URL state from NstApp, and onCreate
 * starts a Timer whose task runs queryTaxNotify while the session is valid. Each query method
 * sends a Request through LogicTask, caches the reply as JSON with ConfigTools and sends a Message
 * through mMessenger. MessageHandler passes each message that carries an obj to showNotification,
 * which posts one notification per type that opens MainActivity. A session-timeout reply clears
 * the session flag both here and in NstApp, so later timer runs stop querying.
 */
package com.zalneno.mobile.hitax.nst.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.widget.RemoteViews;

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
import com.zalneno.mobile.hitax.nst.activity.MainActivity;
import com.zalneno.mobile.hitax.nst.activity.PublicNoticeActivity;
import com.zalneno.mobile.hitax.nst.activity.TaxAdvisoryActivity;
import com.zalneno.mobile.hitax.nst.activity.TaxArrearsActivity;
import com.zalneno.mobile.hitax.nst.activity.TaxNotDeclareCollectActivity;
import com.zalneno.mobile.hitax.nst.activity.TaxNotifyActivity;
import com.zalneno.mobile.hitax.nst.model.NSRInfo;
import com.zalneno.mobile.hitax.nst.model.NotNoticeNumInfo;
import com.zalneno.mobile.hitax.nst.model.PublicNoticeInfo;
import com.zalneno.mobile.hitax.nst.model.PublicNoticeResult;
import com.zalneno.mobile.hitax.nst.model.TaxAdvisoryInfo;
import com.zalneno.mobile.hitax.nst.model.TaxAdvisoryResult;
import com.zalneno.mobile.hitax.nst.model.TaxNotifyCountResult;
import com.zalneno.mobile.hitax.nst.model.TaxNotifyInfo;
import com.zalneno.mobile.hitax.nst.model.TaxNotifyResult;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description 后台服务类：查询信息，发送通知
 */
@SuppressLint("NewApi")
public class NoticeService extends Service {

	/**
	 * Log tag that the LogUtils calls pass in onUnbind, onDestroy and the query methods.
	 */
	public static final String TAG = NoticeService.class.getSimpleName();

	public static final String LOGIN_KEY = "isLogin";
	
	/**
	 * Bundle keys for the extras that showNotification puts into the MainActivity intent.
	 */
	public static final String SESSION_KEY = "isSessionValidate";
	
	public static final String NSR_KEY = "nsr";
	
	/**
	 * Extra holding the tab index that showNotification chooses by type: 0 for public notices, 2
	 * for notify and advisory.
	 */
	public static final String TAB_POS_KEY = "pos";
	
	/**
	 * Extra holding the Class object of the activity the notification targets, stored as a
	 * Serializable.
	 */
	public static final String TARGET_ACTIVITY = "targetActivity";
	
	//通知公告缓存key
	private static final String PUBLIC_NOTICE_CACHE_KEY = PublicNoticeActivity.class.getName() + ".NOTICE_LIST";
	//通知提醒缓存key
	public static final String TAX_NOTIFY_CACHE_KEY = TaxNotifyActivity.class.getName() + ".NOTIFY_LIST";
	//问题咨询缓存key
	private static final String TAX_ADVISORY_CACHE_KEY = TaxAdvisoryActivity.class.getName() + ".ADVISORY_LIST";
	//未读消息数缓存key
	public static final String UNREAD_NOTICE_NUM = TaxNotifyActivity.class.getName() + ".UNREAD_NOTICE_NUM";
	
	//定义提示类型
	private static final int TYPE_PUBLIC_NOTICE = 1;
	/**
	 * Each type value serves as Message.what, as the PendingIntent request code and as the
	 * notification id. Changing one therefore changes which earlier notification a new one
	 * replaces.
	 */
	private static final int TYPE_TAX_NOTIFY = 2;
	private static final int TYPE_TAX_ADVISORY = 3;
	
	// 后台服务数据查询时间间隔
	private static final int DEFAULT_SCHEDULE_PERIOD = 60;
	
	/**
	 * Server address copied from NstApp in onStartCommand and passed to every Request. It stays
	 * null until the first start command arrives.
	 */
	private String url;
	// 用户是否已登录
	private boolean isLogin = false;
	// 用户登录session是否有效
	private boolean isSessionValidate = false;
	// 用户信息
	private NSRInfo nsrInfo;
	// Service周期定时器
	private Timer timer;
	// 状态栏通知管理
	private NotificationManager nm;
	// 通知栏显示view
	private RemoteViews views;
	
	/**
	 * 传递实体
	 * Handler:跨进程通信
	 */
	final MessageHandler msgHandler = new MessageHandler();
	/**
	 * The Messenger sends to msgHandler, which was created on the thread that built the service.
	 * Sends from the request callbacks therefore run handleMessage, and so showNotification, on
	 * that thread.
	 */
	final Messenger mMessenger = new Messenger(msgHandler);

	/**
	 * 返回Messenger 通信类，及消息处理类
	 */
	@Override
	public IBinder onBind(Intent intent) {
		// This message has arg1 set but no obj, so MessageHandler posts no notification for it.
		Message msg = new Message();
		msg.arg1 = 1;
		try {
			mMessenger.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// Clients that bind get the same Messenger, so their messages reach the same handler.
		return mMessenger.getBinder();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		LogUtils.d(this, TAG, "onUnbind：" + this.getClass().getSimpleName());
		return super.onUnbind(intent);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();

		// Kept for showNotification, which posts through it.
		nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		timer = new Timer();
		// 启动查询定时器
		TimerTask task = new TimerTask() {
			public void run() {
				// This runs on the Timer thread. The flag stays false until onStartCommand copies
				// it, so runs before the first start command do nothing.
				if (isSessionValidate) {
					queryTaxNotify();
				}
			}
		};
		// The resource value is in minutes. For example "5" gives 5 × ONE_MINITE_MILLS, an empty
		// value gives one minute, and a non-numeric value makes parseLong throw inside onCreate.
		String configPeriod = getString(R.string.notice_schedule_period);
		long period;
		if(StringUtil.isEmpty(configPeriod)){
			period = NstConstants.ONE_MINITE_MILLS;  //默认依然是60s
		}else {
			period = Long.parseLong(configPeriod) * NstConstants.ONE_MINITE_MILLS;
		}
		// The first run comes after 1000 ms and later runs follow at the computed period.
		timer.schedule(task, 1000L, period);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start command refreshes the snapshot of NstApp's state; changes made in NstApp in
		// between are not seen until the next start.
		isLogin = NstApp.isLogin;
		isSessionValidate = NstApp.isSessionValidate;
		nsrInfo = NstApp.nsrInfo;
		url = NstApp.url;
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * service销毁
	 */
	@Override
	public void onDestroy() {
		// cancel stops future runs, but a run already in progress may still finish.
		if(timer!=null) timer.cancel();
		LogUtils.d(this, TAG, "service onDestroy：" + this.getClass().getSimpleName());
		super.onDestroy();
	}
	
	/**
	 * 查询通知公告
	 */
	private void queryPublicNotice(){
		LogUtils.d(this, TAG, "后台服务轮询查询税务公告，查询时间：" + DateUtils.getCurrentTime());
		
		// Only the first page is requested, with the page size taken from resources.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("pageNo", "1");
		param.put("pageSize", getString(R.string.page_size_head_list));
		new LogicTask<PublicNoticeResult>(new LogicCallback<PublicNoticeResult>(){

			public void onComplete(PublicNoticeResult result) {
				if (result != null) {
					// 当查询到通知公告信息时显示在状态栏
					List<PublicNoticeInfo> resultList = result.getList();
					if(resultList!=null){
						String json = new Gson().toJson(result);
						// 更新通知公告缓存
						ConfigTools.setConfigValue(PUBLIC_NOTICE_CACHE_KEY, json);
						Message message = new Message();
						message.what = TYPE_PUBLIC_NOTICE;
						// obj is always set here, so a non-null list, even an empty one, posts a
						// notification.
						message.obj = "税务公告,数量为：" + resultList.size();
						try {
							mMessenger.send(message);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}, this, false, false).execute(new Request(url, "publicNoticeService", "getList", param));
	}
	//缓存未申报、未缴款数量
	LogicCallback<NotNoticeNumInfo> notNumCallback = new LogicCallback<NotNoticeNumInfo>(){
		@Override
		public void onComplete(NotNoticeNumInfo result) {
			if(result != null){
				// parseInt throws NumberFormatException if either count is null or not numeric.
				int notDecleNum = Integer.parseInt(result.getWSBXX_COUNT());
				int arrearsNum = Integer.parseInt(result.getWJKXX_COUNT());
				ConfigTools.setConfigValue(TaxNotDeclareCollectActivity.CACHE_KEY_NOTDECLE_NUM,notDecleNum,true);	//缓存未报
				ConfigTools.setConfigValue(TaxArrearsActivity.CACHE_KEY_NUM,arrearsNum,true);					//缓存欠款
			}
		}
	};
	/**
	 *查询未办数量
	 */
	private void queryNotNum() {
		// No request is sent without taxpayer info, so the cached counts keep their old values.
		if (nsrInfo != null) {
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("QX_SWJG_DM",nsrInfo.getNSR_SWJG_DM());
			param.put("NSRSBH", nsrInfo.getNSRSBH());
			param.put("NSRDZDAH", nsrInfo.getNSRDZDAH());
			param.put("IS_GS_BH", nsrInfo.getIS_GS_BH());
			param.put("YHBH", nsrInfo.getYHBH());
			new LogicTask<NotNoticeNumInfo>(notNumCallback, this, false).execute(new Request(url,"SbzsService", "getTotalWsbWjk", param));
		}
	}
	
	/**
	 * 查询通知提醒
	 */
	private void queryTaxNotify(){
		LogUtils.d(this, TAG, "后台服务轮询查询通知提醒，查询时间：" + DateUtils.getCurrentTime());
		
		Map<String, Object> param = new HashMap<String, Object>();
		// Without taxpayer info the request is sent without NSRSBH.
		if(nsrInfo!=null){
			param.put("NSRSBH", nsrInfo.getNSRSBH());
		}
		param.put("pageNo", "1");
		param.put("pageSize", getString(R.string.page_size_head_list));
		new LogicTask<TaxNotifyResult>(new LogicCallback<TaxNotifyResult>(){

			public void onComplete(TaxNotifyResult result) {
				if (result != null) {
					// Clearing the local flag makes later timer runs skip the query. NstApp's copy
					// and PK are reset as well, so other code sees the expired session.
					if(result.hasSessionTimeout()){
						NstApp.isSessionValidate = false;
						isSessionValidate = false;
						nsrInfo.setPK("");
						NstApp.nsrInfo.setPK("");
					}else{
						// 当查询到通知提醒时显示在状态栏
						List<TaxNotifyInfo> resultList = result.getList();
						if(resultList!=null){
							//查询未读数量
							queryTaxNotifyUnreadNum();
							// 再读取新数据之前先判断是否有新数据,设置是否显示状态栏标识
							boolean isShow = false;
							Gson gson = new Gson();
							// The cache is keyed by the taxpayer's PK, so each taxpayer is
							// compared only against their own last list.
							String cacheTaxNotify = ConfigTools.getConfigValue(TAX_NOTIFY_CACHE_KEY, "", nsrInfo.getPK(), true);
							TaxNotifyResult cacheResult = gson.fromJson(cacheTaxNotify, TaxNotifyResult.class);
							// When the cache is empty, as on the first poll, isShow stays false
							// and the poll only fills the cache. For example, cached ywids {a, b}
							// and new ywids {a, c}: c is not found, so isShow becomes true.
							if(cacheResult!=null && cacheResult.getList()!=null&&cacheResult.getList().size()>0){
								for(TaxNotifyInfo taxNotifyInfo:resultList){
									boolean bEqual = false;
									String ywid = taxNotifyInfo.getYwid();
									
									List<TaxNotifyInfo> list = cacheResult.getList();
									for(TaxNotifyInfo cacheNotifyInfo:list){
										String cacheYwid = cacheNotifyInfo.getYwid();
										if(ywid.equals(cacheYwid)){
											bEqual = true;
											break;
										}
									}
									if(bEqual){
										continue;
									}else{
										isShow = true;
										break;
									}
								}
							}
							// 缓存"通知提醒"最新数据
							String newCache = gson.toJson(result);
							// The cache is overwritten on every successful poll, so the next poll
							// compares against this result.
							ConfigTools.setConfigValue(TAX_NOTIFY_CACHE_KEY, newCache, nsrInfo.getPK(), true);
							// 显示新通知到通知栏
							showTaxNotify(isShow);
						}
					}
				}
			}
		}, this, false, false).execute(new Request(url, "mobiletztx", "getTxList", param));
	}
	
	/**
	 * 查询通知提醒未读数量
	 */
	private void queryTaxNotifyUnreadNum(){
		Map<String, Object> param = new HashMap<String, Object>();
		if(nsrInfo!=null){
			param.put("NSRSBH", nsrInfo.getNSRSBH());
			new LogicTask<TaxNotifyCountResult>(new LogicCallback<TaxNotifyCountResult>(){
	
				public void onComplete(TaxNotifyCountResult result) {
					// Replies marked with an exception, and empty totals, leave the cached unread
					// count unchanged.
					if (result != null && !result.hasException()) {
						String total = result.getTotal();
						if(!StringUtil.isEmpty(total)){
							int unreadNum = Integer.parseInt(total);
							// 缓存未读消息数
							ConfigTools.setConfigValue(UNREAD_NOTICE_NUM, unreadNum, true);
						}
					}
				}
			}, this, false, false).execute(new Request(url, "mobiletztx", "getWdtxNum", param));
		}
	}
	
	/**
	 * 显示通知
	 * @param hasNotice 是否有新通知需要显示
	 */
	private void showTaxNotify(boolean hasNotice) {
		Message message = new Message();
		message.what = TYPE_TAX_NOTIFY;
		// With no new items obj stays null, and MessageHandler then drops the message, so no
		// notification appears.
		if(hasNotice){
			message.obj = "有新通知提醒";
		}
		try {
			mMessenger.send(message);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询问题咨询
	 */
	private void queryTaxAdvisory(){
		LogUtils.d(this, TAG, "后台服务轮询查询问题咨询，查询时间：" + DateUtils.getCurrentTime());
		
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("pageNo", "1");
		param.put("pageSize", getString(R.string.page_size_head_list));
		new LogicTask<TaxAdvisoryResult>(new LogicCallback<TaxAdvisoryResult>(){

			public void onComplete(TaxAdvisoryResult result) {
				if (result != null) {
					// 当查询到"问题咨询"信息时显示在状态栏
					List<TaxAdvisoryInfo> resultList = result.getList();
					if(resultList!=null){
						String json = new Gson().toJson(result);
						// 更新"问题咨询"缓存
						ConfigTools.setConfigValue(TAX_ADVISORY_CACHE_KEY, json, nsrInfo.getPK(), true);
						Message message = new Message();
						message.what = TYPE_TAX_ADVISORY;
						message.obj = "问题咨询,数量为：" + resultList.size();
						try {
							mMessenger.send(message);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}, this, false, false).execute(new Request(url, "MobileSqzs", "queryYwjhdsq", param));
	}
	
	@SuppressWarnings("deprecation")
	private void showNotification(int type, String message) {
		// Built through the deprecated public fields rather than a builder, which is why
		// deprecation warnings are suppressed.
		Notification notification = new Notification();
		notification.icon = R.drawable.ic_launcher;
		int position = 0;
		String title = "您有新的";
		String messageType = "";
		Class<?> clazz = null;
		// For example, type 2 picks TaxNotifyActivity and tab 2. Any other value leaves clazz
		// null, so nothing is posted.
		switch (type) {
		case TYPE_PUBLIC_NOTICE:
			clazz = PublicNoticeActivity.class;
			position = 0;
			messageType = "税务公告信息";
			break;
		case TYPE_TAX_NOTIFY:
			clazz = TaxNotifyActivity.class;
			position = 2;
			messageType = "通知提醒信息";
			break;
		case TYPE_TAX_ADVISORY:
			clazz = TaxAdvisoryActivity.class;
			position = 2;
			messageType = "问题咨询信息";
			break;
		}
		notification.tickerText = title + messageType;
		notification.when = System.currentTimeMillis();
		notification.defaults = Notification.DEFAULT_LIGHTS;
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		views = new RemoteViews(getPackageName(), R.layout.notice);
		views.setTextViewText(R.id.tvMessage, title);
		notification.contentView = views;
		
		if (clazz != null) {
			// 将Intent转换为PendingIntent
			// 跳转到MainActivity,当前选中Tab为position,目标activity为clazz
			Intent intent = new Intent(this, MainActivity.class);
			// MainActivity reads the tab, the session flag, the taxpayer and the target activity
			// from these extras.
			Bundle bundle = new Bundle();
			bundle.putInt(TAB_POS_KEY, position);
			bundle.putBoolean(SESSION_KEY, isSessionValidate);
			bundle.putSerializable(NSR_KEY, nsrInfo);
			bundle.putSerializable(TARGET_ACTIVITY, clazz);
			intent.putExtras(bundle);
			// The request code is the type, so each type keeps its own PendingIntent. With
			// FLAG_UPDATE_CURRENT, an existing PendingIntent for the same type and target takes
			// this notification's extras.
			PendingIntent contentIntent = PendingIntent.getActivity(this, type, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			notification.setLatestEventInfo(this, "提醒", title + messageType, contentIntent);
			// The notification id equals the type, so a new notification replaces the earlier one
			// of the same type instead of stacking.
			nm.notify(type, notification);
		}
	}
	
	/**
	 * 接收并处理对应类型
	 *
	 */
	public class MessageHandler extends Handler {
		public void handleMessage(Message msg) {
			if (msg != null) {
				// Messages without obj are dropped, such as the one from onBind and
				// showTaxNotify(false).
				if (msg.obj != null) {
					showNotification(msg.what, msg.obj.toString());
				}
				super.handleMessage(msg);
			}
		}
	}
	
}
