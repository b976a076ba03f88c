/*
 * Checks the logged-in taxpayer's notification list for entries not seen before and raises a
 * status-bar notification for them. onCreate starts one worker thread, which calls queryTaxNotify
 * once if NstApp.isLogin is set. That query's callback compares the returned ywids with the list
 * cached under the taxpayer's PK, re-caches the new list and sends a Message to mMessenger.
 * msgHandler turns each message that carries an obj into a notification through showNotification.
 * queryTaxAdvisory follows the same cache-and-message path for the advisory list. onBind hands out
 * the same Messenger, so bound clients can trigger notifications too.
 */
package com.zalneno.mobile.hitax.nst.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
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
import com.zalneno.mobile.hitax.nst.NstApp;
import com.zalneno.mobile.hitax.nst.R;
import com.zalneno.mobile.hitax.nst.activity.PublicNoticeActivity;
import com.zalneno.mobile.hitax.nst.activity.TaxAdvisoryActivity;
import com.zalneno.mobile.hitax.nst.activity.TaxNotifyActivity;
import com.zalneno.mobile.hitax.nst.model.TaxAdvisoryInfo;
import com.zalneno.mobile.hitax.nst.model.TaxAdvisoryResult;
import com.zalneno.mobile.hitax.nst.model.TaxNotifyInfo;
import com.zalneno.mobile.hitax.nst.model.TaxNotifyResult;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 用于登录后进行节点轮询
 * 
 * 
 */
@SuppressLint("NewApi")
public class LoginNoticeService extends Service {

	public static final String TAG = LoginNoticeService.class.getSimpleName();

	/** 调度时间间隔，防止未配置情况下使用 */
	private static final int DEFAULT_SCHEDULE_PERIOD = 60;

	private NotificationManager nm;
	private RemoteViews views;

	/**
	 * 公告信息
	 */
	private static final int TYPE_PUBLIC_NOTICE = 1;

	/**
	 * 通知提醒
	 */
	private static final int TYPE_TAX_NOTIFY = 2;

	/**
	 * 问题咨询
	 */
	private static final int TYPE_TAX_ADVISORY = 3;

	/**
	 * 公共缓存key 公告信息
	 */
	private static final String PUBLIC_NOTICE_CACHE_KEY = PublicNoticeActivity.class.getName() + ".NOTICE_LIST";

	/**
	 * 公共缓存key 通知提醒
	 */
	private static final String TAX_NOTIFY_CACHE_KEY = TaxNotifyActivity.class.getName() + ".NOTIFY_LIST";

	/**
	 * 问题咨询
	 */
	private static final String TAX_ADVISORY_CACHE_KEY = TaxAdvisoryActivity.class.getName() + ".ADVISORY_LIST";

	private NstApp app;

	@Override
	public void onCreate() {
		super.onCreate();
		app = (NstApp) getApplication();
		nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Thread t = new Thread(){
			public void run(){
				// isLogin is read once, when the thread starts. Nothing in this class repeats the
				// query, so each service creation makes at most one request.
				if(NstApp.isLogin){
					queryTaxNotify();
				}
			}
		};
		t.start();
	}

	/**
	 * 执行读取通知提醒
	 */
	private void queryTaxNotify() {
		LogUtils.d(this, TAG, "后台服务轮询查询通知提醒，查询时间：" + DateUtils.getCurrentTime());
		// 查询参数
		Map<String, Object> param = new HashMap<String, Object>();
		// NSRSBH is sent only when a taxpayer is stored. The callback keys the cache by
		// NstApp.nsrInfo.getPK(), so with no taxpayer stored when the answer arrives it does nothing.
		if(NstApp.nsrInfo !=null){
			param.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());
		}
		
		param.put("pageNo", "1");
		// Only page 1 is fetched, so entries beyond the first pageSize items take no part in the
		// comparison.
		param.put("pageSize", getString(R.string.page_size_head_list));
		new LogicTask(new LogicCallback<TaxNotifyResult>() {

			@Override
			public void onComplete(TaxNotifyResult result) {
				if (result != null) {
					List<TaxNotifyInfo> resultList = result.getList();
					// The cache is keyed by the taxpayer's PK, so nothing is compared, cached or
					// sent unless both the list and NstApp.nsrInfo are present.
					if (resultList != null && NstApp.nsrInfo != null) {
						
						/**
						 * SharedPreferences缓存中取出上次查询信息
						 */
						boolean hasNewNotice = false;
						Gson gson = new Gson();
						String cacheTaxNotify = ConfigTools.getConfigValue(TAX_NOTIFY_CACHE_KEY, "",
								NstApp.nsrInfo.getPK(), true);
						TaxNotifyResult cacheResult = gson
								.fromJson(cacheTaxNotify, TaxNotifyResult.class);
						
						//如果返回数据中存在缓存list中不存在的值则在
						//通知栏显示更新情况
						if(cacheResult !=null && (cacheResult.getList() != null)&&(cacheResult.getList().size() > 0)){

							// 返回数据不在list中则进行提醒
							for (TaxNotifyInfo taxNotifyInfo : resultList) {
								String ywid = taxNotifyInfo.getYwid();
								// 查找缓存中是否存在ywid
								boolean bEqual = false;// 默认不存在        
								for (Iterator<TaxNotifyInfo> it = cacheResult.getList().iterator(); it.hasNext();) {
									// Only returned entries are checked against the cache. Entries
									// that vanished from the server list do not count as new.
									if (ywid.equals(it.next().getYwid())) {
										bEqual = true;// 缓存命中
										break;
									}
								}
								// 如果缓存中没找到ywid，即有新推送过来的通知
								if (!bEqual) {
									hasNewNotice = true;
									break;
								}
							}
						}
						/** 重新缓存数据 **/
						ConfigTools.setConfigValue(TAX_NOTIFY_CACHE_KEY,gson.toJson(result),
								NstApp.nsrInfo.getPK(), true);

						// 向用户界面发送消息
						Message message = new Message();
						// obj is set only when something new was found. msgHandler ignores
						// messages without obj, so a fetch with no news shows no notification.
						message.what=TYPE_TAX_NOTIFY;
						if (hasNewNotice) {
							message.obj="有新通知提醒";
						}
						try {
							// Sending to the local Messenger queues the message on msgHandler. The
							// notification is therefore raised on the handler's thread, not inside
							// this callback.
							mMessenger.send(message);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}, this, false).execute(new Request(NstApp.url, "mobiletztx", "getTxList", param));
	}
	

	

	/**
	 * 执行读取问题咨询列表
	 */
	private void queryTaxAdvisory() {
		LogUtils.d(this, TAG, "后台服务轮询查询问题咨询，查询时间：" + DateUtils.getCurrentTime());
		Map<String, Object> param = new HashMap<String, Object>();

		param.put("pageNo", "1");
		param.put("pageSize", getString(R.string.page_size_head_list));

		new LogicTask(new LogicCallback<TaxAdvisoryResult>() {

			@Override
			public void onComplete(TaxAdvisoryResult result) {
				if (result != null) {
					List<TaxAdvisoryInfo> resultList = result.getList();
					if (resultList != null) {
						/** 重新缓存数据 **/
						ConfigTools.setConfigValue(TAX_ADVISORY_CACHE_KEY, new Gson().toJson(result),
								NstApp.nsrInfo.getPK(), true);

						// 向用户界面发送消息
						Message message = new Message();
						message.what=TYPE_TAX_ADVISORY;
						// obj is always set here, so every non-null list produces a notification,
						// even an empty one. For example, 3 entries give the text ending in 3.
						message.obj="问题咨询,数量为："+resultList.size();
						try {
							mMessenger.send(message);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}, this, false).execute(new Request(NstApp.url, "MobileSqzs", "queryYwjhdsq", param));
	}

	/** 消息处理器 */
	final MessageHandler msgHandler = new MessageHandler();
	/** 信使对象(抛出个对象让外部调用,使其具备发消息的能力) */
	final Messenger mMessenger = new Messenger(msgHandler);

	@Override
	public IBinder onBind(Intent intent) {
		// This message has what 0 and no obj, so msgHandler shows nothing for it.
		Message msg = new Message();
		msg.arg1 = 1;
		try {
			mMessenger.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// Bound clients get the same Messenger. A message from them with what 1–3 and a non-null
		// obj shows that type's notification.
		return mMessenger.getBinder();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	/**
	 * 触发器
	 */
	public class MessageHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				// 显示通知
				if (msg.obj != null) {
					showNotification(msg.what, msg.obj.toString());
				}
				super.handleMessage(msg);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 
	 * @param type
	 * @param message
	 */
	private void showNotification(int type, String message) {
		// 通知小图标、通知打开显示的icon
		Notification notification = new Notification();
		notification.icon = R.drawable.ic_launcher;

		// 标题
		String title = "您有新的";
		// 消息类型
		String messageType = "";
		Class clazz = null;

		// Types 1–3 pick the target activity and label. Any other value leaves clazz null, so no
		// notification is posted.
		switch (type) {
		case TYPE_PUBLIC_NOTICE:
			clazz = PublicNoticeActivity.class;
			messageType = "税务公告信息";
			break;
		case TYPE_TAX_NOTIFY:
			clazz = TaxNotifyActivity.class;
			messageType = "通知提醒信息";
			break;
		case TYPE_TAX_ADVISORY:
			clazz = TaxAdvisoryActivity.class;
			messageType = "问题咨询信息";
			break;
		default:
			break;
		}
		notification.tickerText = title + messageType;
		notification.when = System.currentTimeMillis();
		notification.defaults = Notification.DEFAULT_LIGHTS;
		// FLAG_AUTO_CANCEL removes the notification once the user taps it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// 通知打开的内容
		views = new RemoteViews(getPackageName(), R.layout.notice);
		views.setTextViewText(R.id.tvMessage, title);
		notification.contentView = views;
		if (clazz != null) {
			// 通知打开发生的意图---即点击通知后要做的事
			PendingIntent contentIntent = PendingIntent.getActivity(this, type, new Intent(this, clazz), 0);
			notification.setLatestEventInfo(this, "提醒", title + messageType, contentIntent);
			// 发出通知
			nm.notify(type, notification);
		}
	}
}
