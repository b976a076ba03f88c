/*
 * Base for the app's screens. It keeps the process-wide login state across activity recreation by
 * writing it into the instance-state bundle and reading it back. That state lives in static fields
 * of MaasAgent, NstApp and CommonConstants. It also reports resume and pause to MaasAgent and
 * turns a tap on the title's left button into a back press. Subclasses call super.onCreate first,
 * as FCSJSQActivity and GsLoginActivity do, so the statics are restored before their own setup
 * runs.
 */
package com.zalneno.mobile.hitax.nst.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.zalneno.mobile.common.analysis.MaasAgent;
import com.zalneno.mobile.common.app.CommonConstants;
import com.zalneno.mobile.hitax.nst.NstApp;
import com.zalneno.mobile.hitax.nst.R;
import com.zalneno.mobile.hitax.nst.model.NSRInfo;

public class BaseActivity extends Activity implements View.OnClickListener{
    
    /**
     * 数据KEY
     */
    private static final String   USER_ID       = "USER_ID";
    private static final String   USER_NAME     = "USER_NAME";
    private static final String   NSR_INFO      = "NSR_INFO";
    private static final String   IS_LOGIN      = "IS_LOGIN";
    private static final String   COOKIE_STORE  = "COOKIE_STORE";
    /**
     * 当前上下文
     */
    protected NstApp         app;
    
    /**
     * 初始化
     * @param savedInstanceState
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means a fresh start, so the statics keep what they already hold; restoring
        // here, before subclasses build their views, lets their init code see the user and session
        // values.
        if (savedInstanceState != null) {
            MaasAgent.userId = savedInstanceState.getString(USER_ID);
            MaasAgent.userName = savedInstanceState.getString(USER_NAME);
            NstApp.nsrInfo = (NSRInfo) savedInstanceState.getSerializable(NSR_INFO);
            NstApp.isLogin = savedInstanceState.getBoolean(IS_LOGIN);
            CommonConstants.userCookieStr = savedInstanceState.getString(COOKIE_STORE);
        }
        app = (NstApp) getApplication();
    }

    /**
     * Runs after onStart with the same bundle that onCreate already read, so on a recreation the
     * same values are written a second time.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            MaasAgent.userId = savedInstanceState.getString(USER_ID);
            MaasAgent.userName = savedInstanceState.getString(USER_NAME);
            NstApp.nsrInfo = (NSRInfo) savedInstanceState.getSerializable(NSR_INFO);
            NstApp.isLogin = savedInstanceState.getBoolean(IS_LOGIN);
            CommonConstants.userCookieStr = savedInstanceState.getString(COOKIE_STORE);
        }
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(USER_ID, MaasAgent.userId);
        outState.putString(USER_NAME, MaasAgent.userName);
        outState.putSerializable(NSR_INFO, NstApp.nsrInfo);
        outState.putBoolean(IS_LOGIN, NstApp.isLogin);
        outState.putString(COOKIE_STORE, CommonConstants.userCookieStr);
    }
    
    protected void onResume() {
            MaasAgent.onResume(this);
        super.onResume();
    }
    
    protected void onPause() {
        MaasAgent.onPause(this); 
        super.onPause();
        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The title's back button becomes a back key press with a null KeyEvent, so onKeyDown
        // below must not depend on the event object.
        case R.id.ibTitleLeft:
            onKeyDown(KeyEvent.KEYCODE_BACK, null);
            break;

        default:
            break;
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Inside a parent activity the key, including the null event from onClick, goes to the
        // parent unchanged; otherwise back finishes this screen and returns true to consume it.
        if (this.getParent() != null) {
            return this.getParent().onKeyDown(keyCode, event);
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
