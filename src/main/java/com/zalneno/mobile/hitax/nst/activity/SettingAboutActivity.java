/*
 * About screen that shows the installed version name and offers sharing through ShareSDK's one-key
 * share dialog. init binds the views, fills the version from getAppVersion, and hooks the title's
 * right button to showShare. showShare initialises the SDK, configures a OnekeyShare from string
 * resources and the QR image view, posts an analytics event, and opens the dialog.
 */
package com.zalneno.mobile.hitax.nst.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.hitax.nst.R;
import com.zalneno.mobile.hitax.nst.utils.EventUtil;
import com.zalneno.mobile.hitax.nst.widget.TitleView;

@ActivityDesc("设置关于页面")
public class SettingAboutActivity extends BaseActivity {
    private TextView      tvSettingAboutVersion;
    private ImageView     ivQrcode;
    private LinearLayout  llEwm;
    private Button        btnShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_about_activity);
        EventUtil.postEvent(this, "40102");
        init();
    }

    private void init() {
        TitleView tvSettingAboutTitle = (TitleView) findViewById(R.id.tvSettingAboutTitle);
        tvSettingAboutTitle.setLeftClickListener(this);
        tvSettingAboutVersion = (TextView) findViewById(R.id.tvSettingAboutVersion);
        String appVersion = getAppVersion();
        tvSettingAboutVersion.setText(appVersion);
        llEwm = (LinearLayout) findViewById(R.id.llEwm);
        // 标题栏右侧按钮触发分享
        tvSettingAboutTitle.setRightClickListener(new View.OnClickListener() {
          
          @Override
          public void onClick(View v) {
            showShare();
          }
        });
        
        ivQrcode = (ImageView) findViewById(R.id.ivQrcode);
    }
    
    private void showShare() {
        Log.e("Share", "初始化前");
        // The SDK is initialised on every share tap rather than once when the screen is created.
        ShareSDK.initSDK(this);
        Log.e("Share", "初始化后");
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize(); 

        // 分享时Notification的图标和文字
        oks.setNotification(R.drawable.ic_notification, getString(R.string.app_name));
        // title标题
        oks.setTitle(getString(R.string.share));
        // titleUrl是标题的网络链接
        oks.setTitleUrl(getString(R.string.share_url));
        // text是分享文本
        oks.setText("海南地税APP"+getString(R.string.share_url));
        // url是分享链接
        oks.setUrl(getString(R.string.share_url_wx));
        // comment是对这条分享的评论
        oks.setComment(getString(R.string.share_url));
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(getString(R.string.share_url));

        // Passes the QR image view itself to the share configuration, alongside the text and URLs
        // set above.
        oks.setViewToShare(ivQrcode);
 
        // 以对话框形式启动分享
        oks.setDialogMode();
        // The event is posted before the dialog opens, so it records the tap whether or not a
        // share completes.
        EventUtil.postEvent(this, "40104");
        oks.show(this);
        Log.e("Share", "显示");
    }
    
    

    private String getAppVersion() {
        // "1.0" is the fallback returned when the lookup of this app's own package throws
        // NameNotFoundException.
        String appVersion = "1.0";
        PackageManager manager = getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(getPackageName(), 0);
            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersion;
    }

    /**
     * Clicks are simply passed to BaseActivity, which is also the target of the title's left
     * button.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
