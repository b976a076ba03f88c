/*
 * Help screen that shows a web page in a WebView. The page URL is built by joining the server base
 * URL resource and the help page suffix resource. JavaScript is enabled so that the page can run
 * scripts.
 */
package com.zalneno.mobile.hitax.nst.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.utils.LogUtils;
import com.zalneno.mobile.hitax.nst.R;
import com.zalneno.mobile.hitax.nst.utils.EventUtil;
import com.zalneno.mobile.hitax.nst.widget.TitleView;

@ActivityDesc("设置帮助页面")
public class SettingHelpActivity extends BaseActivity {
    private final String TAG = getClass().getSimpleName();
    private TitleView    ttlHelpTitle;
    private WebView wvHelp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_help_activity);
        EventUtil.postEvent(this, "40103");
        init();
    }
    
    protected void init() {
        ttlHelpTitle = (TitleView)findViewById(R.id.ttlHelpTitle);
        ttlHelpTitle.setLeftClickListener(this);
        
        wvHelp = (WebView)findViewById(R.id.wvHelp);
        WebSettings settings = wvHelp.getSettings();
        // 如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        settings.setJavaScriptEnabled(true);
        // The two string resources are joined as-is with no separator inserted, so any slash must
        // come from one of the resources.
        String helpUrl = getString(R.string.server_base_url) + getString(R.string.help_page_url_surfix);
        LogUtils.d(this, TAG, "帮助页面url:" + helpUrl);
        wvHelp.loadUrl(helpUrl);   // 加载需要显示的网页
    }
}
