/*
 * Shows a notice web page whose address comes from the server. On creation, queryIp asks
 * GetIpService for an encrypted value; the callback decrypts it with AESUtils and SEED and loads
 * the result into the WebView. The title extra sets the header and selects an event code to post.
 * Links open inside the WebView except ones containing "tel:", downloads go to another app, and
 * the back key walks the WebView history before finishing. The WebView's timers follow the
 * activity's pause and resume.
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

@ActivityDesc("税务公告页面")
public class PublicNoticeActivity extends BaseActivity {
	/**
	 * Kept from onCreate so init can read the title extra.
	 */
	Intent intent;
	private TitleView ttvTitle;
	private WebView wvNr;
	private Handler handler;
	/**
	 * Full screen video view
	 */
	private View mCustomView;
	/**
	 * Object implementing CustomViewCallback.
	 */
	private WebChromeClient.CustomViewCallback xCustomViewCallback;
	/**
	 * Layout inside video viewer
	 */
	private FrameLayout videoview;
	
	private String ip;
	
	/**
	 * Key given to AESUtils.decrypt to turn the server's value into the page URL.
	 */
	private static final String SEED = "YOUR_AES_SEED"; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_new_compute_activity);
		intent = getIntent();
		handler = new Handler();
		init();
	}

	private void init() {
		// The request starts before wvNr is assigned further down in init, and the callback uses
		// wvNr.
		queryIp();
		ttvTitle = (TitleView) this.findViewById(R.id.computetvTitle);
		ttvTitle.setLeftClickListener(this);
		ttvTitle.setTitleText(intent.getStringExtra("title"));
		
		// The title must be non-null here, since postAnalysis calls equals on it.
		postAnalysis(intent.getStringExtra("title"));
		
		wvNr = (WebView) this.findViewById(R.id.wvNr);
		videoview = (FrameLayout) findViewById(R.id.video_view);

		WebSettings settings = wvNr.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setPluginsEnabled(true);
		// The pages loaded here cannot read local files.
		settings.setAllowFileAccess(false);
		// Together with the wide viewport, this scales pages to fit the screen width.
		settings.setLoadWithOverviewMode(true);  
		settings.setUseWideViewPort(true);
		
		wvNr.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.e("URL", url);
				// tel: 链接不在页面内打开
				if (url.indexOf("tel:") < 0) {
					view.loadUrl(url);
				}
				// Returning true in both cases means every navigation passes through this check
				// instead of the WebView's own handling.
				return true;
			}

		});
		// Both overrides only call super, so video and progress use the default behaviour.
		wvNr.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public View getVideoLoadingProgressView() {
				return super.getVideoLoadingProgressView();
			}
			
		});
		
		wvNr.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// The WebView does not download anything itself; the URL is handed to whichever
				// app handles ACTION_VIEW.
				Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);			
			}
		});
		
		
		// Hardware acceleration is requested on API 14 and above; a version that fails to parse
		// reads as 0 and skips it.
		if(getPhoneAndroidSDK() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			this.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
	}
	
	LogicCallback<GetIpInfo> searchCallback = new LogicCallback<GetIpInfo>() {

		@Override
		public void onComplete(GetIpInfo result) {
			if (result != null) {
				// If decrypt throws, strmw keeps this initial value and is still passed to
				// loadUrl.
				String strmw = "";
				// Holds the still-encrypted value from the server.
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
	
	public void queryIp() {
		Map<String, Object> body = new HashMap<String, Object>();
		// Fixed JC_DM code sent to getIp.
		body.put("JC_DM", "MH0010000");
		LogicTask logicTask = new LogicTask(searchCallback, this);
		logicTask.execute(new Request(NstApp.url, "GetIpService", "getIp",
				body));
	}
	
	private void postAnalysis(String title) {
		// The title is compared with string resources in order; the first match posts its code,
		// and a title matching none posts nothing.
		if(title.equals(getString(R.string.knowledge_grid_zl_gszxsb_text))){
			EventUtil.postEvent(this,"20413");
		}else if(title.equals(getString(R.string.knowledge_grid_zl_qysdshsqj_text))){
			EventUtil.postEvent(this,"20401");
		}else if(title.equals(getString(R.string.knowledge_grid_zl_yysgzzzssd_problem_text))){
			EventUtil.postEvent(this,"20402");
		}else if(title.equals(getString(R.string.knowledge_grid_zl_xbnsrfd_problem_text))){
			EventUtil.postEvent(this,"20403");
		}else if(title.equals(getString(R.string.knowledge_grid_zl_ydswj_problem_text))){
			EventUtil.postEvent(this,"20404");
		}else if(title.equals(getString(R.string.knowledge_grid_zl_zcq_problem_text))){
			EventUtil.postEvent(this,"20405");
		}else if(title.equals(getString(R.string.knowledge_grid_zl_bmbscfxd_problem_text))){
			EventUtil.postEvent(this,"20406");
		}else if(title.equals(getString(R.string.knowledge_grid_zl_wyzzjs_problem_text))){
			EventUtil.postEvent(this,"20407");
		}else if(title.equals(getString(R.string.knowledge_grid_zl_xbmhwz_problem_text))){
			EventUtil.postEvent(this,"20408");
		}else if(title.equals(getString(R.string.knowledge_grid_zl_qhssyhzc_problem_text))){
			EventUtil.postEvent(this,"20409");
		}else if(title.equals(getString(R.string.knowledge_grid_zl_wxswj_problem_text))){
			EventUtil.postEvent(this,"20410");
		}else if(title.equals(getString(R.string.knowledge_grid_zl_dzswj_problem_text))){
			EventUtil.postEvent(this,"20411");
		}else if(title.equals(getString(R.string.knowledge_grid_zl_xwqybszn_problem_text))){
			EventUtil.postEvent(this,"20412");
		}
	}
	
	public static int getPhoneAndroidSDK() {
        int version = 0;
        try {
            // Build.VERSION.SDK is a string, so it is parsed here; a parse failure returns 0.
            version = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return version;
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Inside a parent activity, every key goes to the parent and the WebView history is not
		// used.
		if (getParent() != null) {
			Log.e("Back", "getParent");
			return getParent().onKeyDown(keyCode, event);
		} else {
			Log.e("Back", "else");
			// Back goes one page back in the WebView, or finishes at the first page; either way
			// the event is consumed, and other keys get the default handling.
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
		}
		return super.onKeyDown(keyCode, event);
	}

	private boolean check() {
		boolean flag = false;
		// getPackageManager().getInstalledPackages返回一个List
		List<PackageInfo> list = this.getPackageManager()
				.getInstalledPackages(PackageManager.GET_SERVICES);
		for (PackageInfo info : list) {
			if ("com.adobe.flashplayer".equals(info.packageName)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	@SuppressLint("JavascriptInterface")
	private void install() {
		wvNr.addJavascriptInterface(new AndroidBridge(), "android");
		wvNr.loadUrl("file:///android_asset/flash_tips.html");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// pauseTimers and resumeTimers affect every WebView in the process, so they are paired
		// with this activity's onPause and onResume.
		wvNr.resumeTimers();
		wvNr.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		wvNr.onPause();
		wvNr.pauseTimers();
	}

	private class AndroidBridge {
		public void goMarket() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri
							.parse("market://details?id=com.adobe.flashplayer"));
					startActivity(intent);
				}
			});
		}
	}

}
