/*
 * Opens a WebView page titled by the Intent's "title" extra, loading an address that comes from
 * the server. queryIp calls "getIp", and searchCallback decrypts the returned value with AESUtils
 * and SEED, then loads the result. init posts an analytics event picked by matching the title,
 * enables JavaScript, plugins and file access, keeps link navigation inside the WebView, and hands
 * downloads to an ACTION_VIEW intent. The Back key walks the WebView history before finishing, and
 * the lifecycle methods pause and resume the WebView and its timers.
 */
package com.zalneno.mobile.hitax.nst.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.remoteservice.LogicCallback;
import com.zalneno.mobile.common.remoteservice.LogicTask;
import com.zalneno.mobile.hitax.nst.NstApp;
import com.zalneno.mobile.hitax.nst.R;
import com.zalneno.mobile.hitax.nst.model.GetIpInfo;
import com.zalneno.mobile.hitax.nst.utils.AESUtils;
import com.zalneno.mobile.hitax.nst.utils.EventUtil;
import com.zalneno.mobile.hitax.nst.widget.TitleView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ActivityDesc("个税计算器")
public class PublicComputeActivity extends BaseActivity {

	Intent intent;
	private TitleView ttvTitle;
	private FrameLayout videoview;
	private WebView wvNr;
	private WebChromeClient.CustomViewCallback xCustomViewCallback;
	private View mCustomView;
	private String ip;
	/**
	 * Key passed to AESUtils.decrypt for the server's encrypted address.
	 */
	private static final String SEED = "AES_SEED_PLACEHOLDER";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_new_compute_activity);
		intent = getIntent();
		// AndroidBridge.goMarket posts through handler, so handler must be set before the bridge
		// can be called.
		handler = new Handler();
		init();

	}

	/**
	 * 初始化视图
	 */
	private void init() {

		// Its callback uses wvNr, which is assigned further down in this method.
		queryIp();

		ttvTitle = (TitleView) findViewById(R.id.computetvTitle);
		ttvTitle.setLeftClickListener(this);
		// The "title" extra is required, since postAnalysis calls equals on it.
		ttvTitle.setTitleText(intent.getStringExtra("title"));

		postAnalysis(intent.getStringExtra("title"));

		wvNr = (WebView) findViewById(R.id.wvNr);

		videoview = (FrameLayout) findViewById(R.id.video_view);

		WebSettings webSettings = wvNr.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setPluginsEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);

		wvNr.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.e("URL", url);
				// URLs containing "tel:" are dropped and every other URL loads in this WebView;
				// returning true stops the default handling in both cases.
				if (url.indexOf("tel:") < 0) {
					view.loadUrl(url);
				}
				return true;
			}
		});

		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public View getVideoLoadingProgressView() {
				return super.getVideoLoadingProgressView();
			}

		};
		wvNr.setWebChromeClient(wvcc);

		wvNr.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Hands any download to whichever app handles viewing that URL.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);

			}
		});

		// Hardware acceleration for API level 14 and above
		if (getPhoneAndroidSDK() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			this.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
	}

	public void queryIp() {
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("JC_DM","WX0010000");
		
		LogicTask task = new LogicTask(searchCallback, this);
		task.execute(new Request(NstApp.url, "GetIpService",
				"getIp", body));

	}

	/**
	 * If decryption throws, strmw keeps its initial value, and that value is loaded.
	 */
	LogicCallback<GetIpInfo> searchCallback = new LogicCallback<GetIpInfo>() {
		@Override
		public void onComplete(GetIpInfo result) {
			if (result != null) {

				String strmw="";
				
				ip = result.getIP();
				try {
					strmw = AESUtils.decrypt(SEED, ip);
				} catch (Exception e) {
					e.printStackTrace();
				}
				wvNr.loadUrl(strmw);
			}

		}

	};

	/**
	 * Maps the page title to an analytics event code. The first matching string resource wins, and
	 * a title that matches none posts no event.
	 */
	private void postAnalysis(String title) {
		if (title.equals(getString(R.string.knowledge_grid_zl_gszxsb_text))) {
			EventUtil.postEvent(this, "20413");
		} else if (title.equals(getString(R.string.knowledge_grid_zl_qysdshsqj_text))) {
			EventUtil.postEvent(this, "20401");
		} else if (title.equals(getString(R.string.knowledge_grid_zl_yysgzzzssd_problem_text))) {
			EventUtil.postEvent(this, "20402");
		} else if (title.equals(getString(R.string.knowledge_grid_zl_xbnsrfd_problem_text))) {
			EventUtil.postEvent(this, "20403");
		} else if (title.equals(getString(R.string.knowledge_grid_zl_ydswj_problem_text))) {
			EventUtil.postEvent(this, "20404");
		} else if (title.equals(getString(R.string.knowledge_grid_zl_zcq_problem_text))) {
			EventUtil.postEvent(this, "20405");
		} else if (title.equals(getString(R.string.knowledge_grid_zl_bmbscfxd_problem_text))) {
			EventUtil.postEvent(this, "20406");
		} else if (title.equals(getString(R.string.knowledge_grid_zl_wyzzjs_problem_text))) {
			EventUtil.postEvent(this, "20407");
		} else if (title.equals(getString(R.string.knowledge_grid_zl_xbmhwz_problem_text))) {
			EventUtil.postEvent(this, "20408");
		} else if (title.equals(getString(R.string.knowledge_grid_zl_qhssyhzc_problem_text))) {
			EventUtil.postEvent(this, "20409");
		} else if (title.equals(getString(R.string.knowledge_grid_zl_wxswj_problem_text))) {
			EventUtil.postEvent(this, "20410");
		} else if (title.equals(getString(R.string.knowledge_grid_zl_dzswj_problem_text))) {
			EventUtil.postEvent(this, "20411");
		}else if (title.equals(getString(R.string.knowledge_grid_zl_xwqybszn_problem_text))) {
			EventUtil.postEvent(this, "20412");
		}

	}

	private Handler handler;

	/**
	 * Exposed to page scripts as "android" by install. JavaScript interface calls run on a WebView
	 * background thread, so goMarket posts the market intent through handler.
	 */
	private class AndroidBridge {
		public void goMarket() {
			handler.post(new Runnable() {
				public void run() {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id="
							+ "com.adobe.flashplayer"));
					startActivity(intent);
				}
			});

		}
	}

	/**
	 * Parses the Build.VERSION.SDK string and returns 0 when it is not a number, which fails the
	 * API 14 check in init.
	 */
	public static int getPhoneAndroidSDK() {
		int version = 0;
		try {
			version = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * When a parent activity exists, every key goes to it. Otherwise Back steps one page back in
	 * the WebView or finishes, and other keys fall through to super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (getParent() != null) {
			Log.e("Back", "getParent");
			return getParent().onKeyDown(keyCode, event);
		} else {
			Log.e("Back", "else");
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (wvNr.canGoBack()) {
					Log.e("Back", "canGoBack");
					wvNr.goBack();
				} else {
					Log.e("Back", "finish");
					finish();
				}
				return true;
			}
			return super.onKeyDown(keyCode, event);

		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		// resumeTimers and pauseTimers act on all WebViews in the process, so they are paired
		// across onResume and onPause.
		wvNr.resumeTimers();
		wvNr.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		wvNr.onPause();
		wvNr.pauseTimers();
	}

	/**
	 * Returns true when any installed package has the Flash Player package name; GET_SERVICES only
	 * adds service details to each result.
	 */
	private boolean check() {
		PackageManager packageManager = getPackageManager();
		List<PackageInfo> pInfo = packageManager.getInstalledPackages(
				PackageManager.GET_SERVICES);
		for (PackageInfo p : pInfo) {
			String packageName = p.packageName;
			if ("com.adobe.flashplayer".equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Registers AndroidBridge and loads the bundled flash_tips.html, whose scripts can then call
	 * android.goMarket().
	 */
	@SuppressLint("JavascriptInterface")
	private void install() {
		wvNr.addJavascriptInterface(new AndroidBridge(), "android");
		wvNr.loadUrl("file:///android_asset/flash_tips.html");
	}

}
