/*
 * Builds the tab host from two activity tabs and two views from the layout, and wires the tax grid
 * and the settings list to the screens they open. Screens that need login go through open, which
 * stores targetActivity, waits for LoginActivity's result and starts the target from
 * onActivityResult. Notification intents arrive in onCreate or onNewIntent and pass through
 * openNotice, which also restores session state into NstApp before choosing a tab. The version
 * check started in onCreate answers through MessageManager to updateClient, which passes it to
 * offerUpdate; the client is removed again in onDestroy.
 */
package com.zalneno.mobile.hitax.nst.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.app.CommonConstants;
import com.zalneno.mobile.common.download.UpdateUtil;
import com.zalneno.mobile.common.messagequeue.Command;
import com.zalneno.mobile.common.messagequeue.MessageClient;
import com.zalneno.mobile.common.messagequeue.MessageManager;
import com.zalneno.mobile.common.utils.ConfigTools;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.hitax.nst.NstApp;
import com.zalneno.mobile.hitax.nst.R;
import com.zalneno.mobile.hitax.nst.adapter.CommonGridAdapter;
import com.zalneno.mobile.hitax.nst.model.NSRInfo;
import com.zalneno.mobile.hitax.nst.service.DataWipeService;
import com.zalneno.mobile.hitax.nst.service.NoticeService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;

/**
 * The launcher: four tabs, 公众服务 (PublicMainActivity), 办税服务 (the tax services grid), 消息
 * (TaxNotifyActivity) and 设置 (the settings list). A notice notification opens it with the tab
 * position and the screen to show.
 */
@ActivityDesc("主页面")
public class MainActivity extends TabActivity {

	/**
	 * 登录后打开目标页面的请求码
	 */
	private static final int REQUEST_CODE_LOGIN = 0x50;

	/**
	 * The tax grid: images, names and screens are matched by index. The first NEED_LOGIN_COUNT
	 * screens need the enterprise login.
	 */
	private int[] taxImages = { R.drawable.tax_grid_consult_text,
			R.drawable.tax_grid_payin,
			R.drawable.tax_grid_arrears,
			R.drawable.tax_grid_notdeclare,
			R.drawable.tax_grid_lsb,
			R.drawable.tax_grid_invoice_balance,
			R.drawable.tax_grid_invoice_cancel,
			R.drawable.tax_grid_fdcxm,
			R.drawable.tax_grid_gs,
			R.drawable.tax_grid_traffic,
			R.drawable.tax_grid_fcsjsq
	};
	/**
	 * Must keep the same length and order as taxImages and taxActivities, because one grid
	 * position indexes all three.
	 */
	private int[] taxNames = { R.string.tax_grid_consult_text,
			R.string.tax_grid_payin_text,
			R.string.tax_grid_arrears_text,
			R.string.tax_grid_notdeclare_text,
			R.string.tax_grid_lsb_text,
			R.string.tax_grid_invoice_balance_text,
			R.string.tax_grid_invoice_cancel_text,
			R.string.tax_grid_fdcxm_text,
			R.string.tax_grid_gs_text,
			R.string.tax_grid_traffic_text,
			R.string.tax_grid_fcsjsq_text
	};
	private Class<?>[] taxActivities = { TaxAdvisoryActivity.class,
			TaxPayinActivity.class,
			TaxArrearsActivity.class,
			TaxNotDeclareCollectActivity.class,
			TaxDeclarationLsbActivity.class,
			TaxInvoiceBalanceActivity.class,
			TaxInvoiceCancelActivity.class,
			TaxEnterpriseFDCXMActivity.class,
			GsLoginActivity.class,
			PublicTrafficTaxActivity.class,
			FCSJSQActivity.class
	};
	/**
	 * Positions 0 to 7, TaxAdvisoryActivity through TaxEnterpriseFDCXMActivity, need login;
	 * GsLoginActivity at 8 and everything after open directly. A new login-only screen must go
	 * before index 8 and raise this count.
	 */
	private static final int NEED_LOGIN_COUNT = 8;

	/**
	 * The settings list, in the order of the array setting_names.
	 */
	private Class<?>[] settingActivities = { SettingFeedbackActivtiy.class,
			SettingAboutActivity.class,
			SettingHelpActivity.class
	};

	/**
	 * 登录成功后要打开的页面
	 */
	private Class<?> targetActivity;

	/**
	 * Takes the reply of UpdateUtil.checkVersion and offers a newer version.
	 */
	private MessageClient updateClient = new MessageClient(MessageClient.UICLIENT) {
		@Override
		public int postMessage(Command cmd) {
			// Commands other than the version check are passed on with COMMAND_CONTINUE instead of
			// being consumed.
			if (cmd.getCommandId() != CommonConstants.MessageIDs.CHECK_VERISON) {
				return MessageManager.COMMAND_CONTINUE;
			}
			// A failed check is still consumed, but offers nothing.
			if (cmd.getExceptionType() == CommonConstants.TYPE_NO_EXCEPTION) {
				offerUpdate(String.valueOf(cmd.getCommandData()));
			}
			return MessageManager.COMMAND_SUCESS;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		((NstApp) getApplication()).tab = this;
		TabHost tabHost = getTabHost();
		NstApp.tabHost = tabHost;

		// The order of these four addTab calls fixes tab indices 0 to 3, which the TAB_POS_KEY
		// extra selects in openNotice.
		tabHost.addTab(tabHost.newTabSpec("public").setIndicator(getString(R.string.main_tab_public))
				.setContent(new Intent(this, PublicMainActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("tax").setIndicator(getString(R.string.main_tab_tax))
				.setContent(R.id.gvTaxMain));
		tabHost.addTab(tabHost.newTabSpec("notify").setIndicator(getString(R.string.main_tab_notify))
				.setContent(new Intent(this, TaxNotifyActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("setting").setIndicator(getString(R.string.main_tab_setting))
				.setContent(R.id.lvSettingMain));

		GridView gvTaxMain = (GridView) findViewById(R.id.gvTaxMain);
		gvTaxMain.setAdapter(new CommonGridAdapter(this, taxImages, taxNames));
		gvTaxMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// pos < NEED_LOGIN_COUNT decides whether login is required, e.g. position 2 needs
				// it and position 9 does not.
				open(taxActivities[pos], pos < NEED_LOGIN_COUNT);
			}
		});

		ListView lvSettingMain = (ListView) findViewById(R.id.lvSettingMain);
		lvSettingMain.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.setting_names)));
		lvSettingMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// The list position indexes settingActivities directly, so setting_names must not
				// have more entries than this array.
				startActivity(new Intent(MainActivity.this, settingActivities[pos]));
			}
		});

		startService(new Intent(this, DataWipeService.class));
		// Registered before checkVersion starts, so the reply has a client to reach.
		MessageManager.registerClient(updateClient);
		UpdateUtil.checkVersion(this, false);
		// A launch that came from a notification is handled once the tabs exist.
		openNotice(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the notification rather than the
		// first launch.
		setIntent(intent);
		openNotice(intent);
	}

	/**
	 * Restores what a NoticeService notification carries, selects its tab and opens its screen.
	 */
	private void openNotice(Intent intent) {
		Bundle extras = intent.getExtras();
		// Ordinary launches carry no tab position and skip everything below.
		if (extras == null || !extras.containsKey(NoticeService.TAB_POS_KEY)) {
			return;
		}
		// The session flag is always overwritten; a missing key reads as false.
		NstApp.isSessionValidate = extras.getBoolean(NoticeService.SESSION_KEY);
		NSRInfo nsr = (NSRInfo) extras.getSerializable(NoticeService.NSR_KEY);
		// Login state is set only when the notification carries taxpayer info; without it the
		// current login is left as it is.
		if (nsr != null) {
			NstApp.nsrInfo = nsr;
			NstApp.isLogin = true;
		}
		// The tab is chosen before any screen is started, so that screen opens on top of the right
		// tab.
		getTabHost().setCurrentTab(extras.getInt(NoticeService.TAB_POS_KEY));
		Class<?> target = (Class<?>) extras.getSerializable(NoticeService.TARGET_ACTIVITY);
		// The notice list opens directly with its title and never goes through the login check.
		if (target == PublicNoticeActivity.class) {
			Intent notice = new Intent(this, PublicNoticeActivity.class);
			notice.putExtra("title", getString(R.string.public_grid_notice_text));
			startActivity(notice);
		} else if (target != null && target != TaxNotifyActivity.class) {
			// TaxNotifyActivity is the selected tab itself.
			open(target, true);
		}
	}

	/**
	 * Opens a screen, through LoginActivity first when it needs the login and nobody is logged in.
	 */
	private void open(Class<?> clazz, boolean needLogin) {
		if (needLogin && !NstApp.isLogin) {
			// Remembered for onActivityResult; the class also goes to LoginActivity as an extra.
			targetActivity = clazz;
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra(NoticeService.TARGET_ACTIVITY, clazz);
			startActivityForResult(intent, REQUEST_CODE_LOGIN);
		} else {
			startActivity(new Intent(this, clazz));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed login opens nothing.
		if (requestCode == REQUEST_CODE_LOGIN && resultCode == RESULT_OK && targetActivity != null) {
			startActivity(new Intent(this, targetActivity));
		}
	}

	/**
	 * The update reply is the service's JSON, whose body holds versionCode (int), versionName, url
	 * and force ("Y" downloads at once).
	 */
	private void offerUpdate(String reply) {
		final String url;
		try {
			// The version is read from the reply's body object; e.g. versionCode 12 against an
			// installed 11 goes on, while 11 or less returns without offering anything.
			JsonObject json = JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("body");
			int currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			if (!json.has("versionCode") || json.get("versionCode").getAsInt() <= currentVersion) {
				return;
			}
			// Held in a final local so the confirm button's listener can use it.
			url = json.get("url").getAsString();
			if (json.has("force") && "Y".equals(json.get("force").getAsString())) {
				// A forced update starts downloading without asking.
				UpdateUtil.downFileForce(this, url, CommonConstants.DOWLOAD_FILE_NAME);
				return;
			}
			// A missing versionName leaves an empty name in the message.
			String versionName = json.has("versionName") ? json.get("versionName").getAsString() : "";
			DialogUtil.confirm(this, getString(R.string.main_update_message, versionName),
					getString(R.string.main_update_title), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							UpdateUtil.download(MainActivity.this, url, new File(ConfigTools.getSavedFileDir()));
						}
					});
		} catch (Exception e) {
			// An unreadable reply offers nothing.
		}
	}

	/**
	 * Back on any tab leaves the app; the tab screens hand it on with a null KeyEvent.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// Returning true stops the event here instead of passing it to the tab host.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy so a late version reply cannot reach a destroyed
		// activity.
		MessageManager.removeClient(updateClient);
		super.onDestroy();
	}
}
