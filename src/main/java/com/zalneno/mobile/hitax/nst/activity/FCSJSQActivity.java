/*
 * Shows a web page from the public_fcsjsq_url string resource in a JavaScript-enabled WebView,
 * under a title bar whose left button goes back through BaseActivity.onClick.
 */
package com.zalneno.mobile.hitax.nst.activity;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalneno.mobile.hitax.nst.R;
import com.zalneno.mobile.hitax.nst.widget.TitleView;

public class FCSJSQActivity extends BaseActivity{
    private TitleView ttvTitle;
	private WebView wvNr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fcsjsq_activity);
        init();
    }

    private void init() {
        ttvTitle = (TitleView) findViewById(R.id.tvTitle);
		ttvTitle.setLeftClickListener(this);
		wvNr = (WebView) findViewById(R.id.wvNr);
		wvNr.loadUrl(getString(R.string.public_fcsjsq_url));
		wvNr.getSettings().setJavaScriptEnabled(true);
		wvNr.getSettings().setLoadWithOverviewMode(true);//根据手机屏幕适应大小
		wvNr.setWebViewClient(new MyWebViewClient());
    }
    
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("URL", url);
            if(url.indexOf("http://")!= -1){
                view.loadUrl(url);
            }
            // Addresses of other schemes are left to the WebView.
            return url.indexOf("http://")!= -1;
        }
    }
}
