/*
 * Login screen for the personal income tax query. On start it fetches a captcha image. On the
 * login button it checks the three fields, AES-encrypts the password and sends taxpayer ID, cipher
 * text and captcha to DjServiceProvider.zrrDl through LogicTask. loginCallback then either alerts,
 * usually loading a new captcha, or stores the returned ZRRInfo and session flags in NstApp
 * statics, remembers the name via ConfigTools and opens GsWszmCxActivity. Each attempt is also
 * posted as an analytics event, whose data is shared between loginNow and the callback through
 * eventInfo and startMillis.
 */
package com.zalneno.mobile.hitax.nst.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.zalneno.mobile.common.analysis.MaasAgent;
import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.analysis.objects.EventInfo;
import com.zalneno.mobile.common.analysis.utils.CommonUtil;
import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.remoteservice.LogicCallback;
import com.zalneno.mobile.common.remoteservice.LogicTask;
import com.zalneno.mobile.common.utils.ConfigTools;
import com.zalneno.mobile.common.utils.DateUtils;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.common.utils.ImageUtil;
import com.zalneno.mobile.common.utils.LogUtils;
import com.zalneno.mobile.common.utils.ParamUtil;
import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.hitax.nst.NstApp;
import com.zalneno.mobile.hitax.nst.R;
import com.zalneno.mobile.hitax.nst.model.MobileValidInfo;
import com.zalneno.mobile.hitax.nst.model.ZRRInfo;
import com.zalneno.mobile.hitax.nst.utils.AESUtils;
import com.zalneno.mobile.hitax.nst.utils.EventUtil;
import com.zalneno.mobile.hitax.nst.widget.EditView;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@ActivityDesc("个人所得税查询登录页面")
public class GsLoginActivity extends BaseActivity implements View.OnClickListener {
    public static final String CACHE_KEY = GsLoginActivity.class.getName() + ".MOBILEVALID_CACHE";
    final String               tag       = getClass().getSimpleName();
    /**
     * ConfigTools key under which the name of the last successful login is stored; init reads it
     * back to prefill the name field.
     */
    final String               key       = getClass().getName() + ".NAME_CACHE";
    /**
     * 登录接口参数和方法
     */
    private static final String SERVICE_LOGIN = "DjServiceProvider";
    private static final String METHOD_LOGIN  = "zrrDl";
    /**
     * Key argument passed together with the password to AESUtils.encrypt in loginNow.
     */
    private static final String SEED = "AES_SEED_PLACEHOLDER";
    /**
     * 登录页面控件
     */
    
    private EditView            edvLoginName;//纳税人名称
    private EditView            edvLoginPaw;//密码
    private EditView            edvLoginCheckCode;//验证码
    private Button              btnCancel;//取消
    private Button              btnLogin;//登录
       //验证码信息
    private MobileValidInfo           yzminfo;
    

    private Handler             handler;

    /**
     * 跳转界面类
     */
    private Class<?>            targetActivity;
    private EditView            validtext;
    Dialog confirmsubmitDialog;
    
    int          index;
    int          count     = 60;
    private Gson gson      = new Gson();
    /**
     * Created for each login attempt in loginNow and completed by the callback; it is null until
     * the first request is sent, which the callback paths check before posting.
     */
    private EventInfo eventInfo;
    /**
     * Wall-clock time at which the login request was sent; used only to compute the event's
     * duration.
     */
    private long startMillis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gs_login_activity);
        init();
    }
    //初始化控件
    private void init() {
        edvLoginName = (EditView) findViewById(R.id.edvLoginName);
        edvLoginName.setTextChangedListener(twNsrsbh);
        edvLoginPaw = (EditView) findViewById(R.id.edvLoginPaw);
        edvLoginCheckCode = (EditView) findViewById(R.id.edvLoginCheckCode);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        handler = new Handler();
        edvLoginName.setFocusedMiddleText();
        // When a remembered name exists it is filled in and focus moves to the password field,
        // leaving the user only password and captcha to type.
        String name = ConfigTools.getConfigValue(key, "" , false);
        if(!TextUtils.isEmpty(name)){
            edvLoginName.setEditMiddleText(name);
            edvLoginPaw.setFocusedMiddleText();
        }
        btnLogin.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        edvLoginCheckCode.setRightClickListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            Serializable obj = intent.getSerializableExtra("targetActivity");
            if (obj != null) {
                targetActivity = (Class<?>) obj;
            }
        }
   
        // Fetched as soon as the screen is built, so the code to type into edvLoginCheckCode is on
        // screen before the first attempt.
        requestVerifyCode();
        
    }

	
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnLogin) {
            // 调用登陆
            doLogin();
        } else if (v.getId() == R.id.btnCancel) {
            // 取消
            setResult(RESULT_CANCELED);
            finish();
        } else if (v.getId() == R.id.ibEditRight) {
            requestVerifyCode();
        }
    }
    
   

    private void requestVerifyCode() {
        Map<String, Object> body = new HashMap<String, Object>();
        ParamUtil.addVerifyInfo2Param(GsLoginActivity.this, body);
        // Requests raw bytes from NstApp.url_yzm with empty service and method names; the reply
        // goes to verifyCallback.
        new LogicTask(verifyCallback,GsLoginActivity.this, false).execute(new Request(NstApp.url_yzm,"", "", body, true));
    }

    /**
     * 联网获取验证码回调
     */
    LogicCallback<byte[]> verifyCallback = new LogicCallback<byte[]>() {
        @Override
        public void onComplete(byte[] result) {
            // A null reply shows the verify_code_not_avalible drawable in place of the image.
            if (result != null) {
                Bitmap bitmap = ImageUtil.bytesToBitmap(result);
                edvLoginCheckCode.setRightBitmap(bitmap);
            } else {
                edvLoginCheckCode.setRightDrawable(getResources().getDrawable(
                        R.drawable.verify_code_not_avalible));
            }
        }
    };

    public void loginNow() {
        String loginName = edvLoginName.getEditMiddleText();
        String loginPassword = edvLoginPaw.getEditMiddleText();
        String loginCode = edvLoginCheckCode.getEditMiddleText();
        // validate shows a toast for the first empty field, and nothing is sent unless all three
        // are filled.
        boolean isValidate = validate(loginName, loginPassword, loginCode);
        if (isValidate) {
            String encryptedPaw = "";
			try {
				encryptedPaw = AESUtils.encrypt(SEED, loginPassword);
			} catch (Exception e) {
				e.printStackTrace();
				return ;
			}
            Map<String, Object> param = new HashMap<String, Object>();
            // The taxpayer ID is upper-cased here, apart from the watcher, before it goes into the
            // request.
            param.put("NSRSBH", edvLoginName.getEditMiddleText().toUpperCase());
            param.put("PSW", encryptedPaw);
            param.put("YZM", edvLoginCheckCode.getEditMiddleText());
            param.put("APP_VERISON_NAME", CommonUtil.getVersion(this));
            ParamUtil.addVerifyInfo2Param(GsLoginActivity.this, param);
            // The event records the whole request map as JSON, taken after addVerifyInfo2Param so
            // the added verify fields are included.
            eventInfo = new EventInfo(gson.toJson(param));
            eventInfo.setStartTime(DateUtils.getCurrentTime());
            //请求开始时间
            startMillis = System.currentTimeMillis();
            new LogicTask(loginCallback,GsLoginActivity.this).execute(new Request(NstApp.url,
            	    SERVICE_LOGIN,METHOD_LOGIN, param));
        }
    }

    /**
     * 登陆
     */
    private void doLogin() {
        loginNow();
    }

    LogicCallback<ZRRInfo> loginCallback = new LogicCallback<ZRRInfo>() {
        @Override
        public void onComplete(ZRRInfo result) {
            if (result != null) {
                // Any non-null reply, failed or not, first closes an open GsWszmCxActivity through
                // its static instance, so a successful login below starts a fresh one.
                if(GsWszmCxActivity.instance != null){
                    GsWszmCxActivity.instance.finish();
                }
                
                // On a server-side exception or empty data, the server message is shown and a new
                // captcha is loaded for the next try.
                if (result.hasException() || result.isEmptyData()) {
                    sendEventInfo(result, result.getRtnMsg());
                    DialogUtil.alert(GsLoginActivity.this, result.getRtnMsg());
                    requestVerifyCode();
                } else {
                    // Return code "2010" takes the same path as the failure above; "9010" alerts
                    // without loading a new captcha; every other code counts as success.
                    if (!StringUtil.isEmpty(result.getRtnCode()) && result.getRtnCode().equals("2010")) {
                        sendEventInfo(result, result.getRtnMsg());
                        DialogUtil.alert(GsLoginActivity.this, result.getRtnMsg());
                        requestVerifyCode();
                    } else if (!StringUtil.isEmpty(result.getRtnCode()) && result.getRtnCode().equals("9010")) {
                        sendEventInfo(result, result.getRtnMsg());
                        DialogUtil.alert(GsLoginActivity.this, result.getRtnMsg());
                    } else {
                        sendEventInfo(result, "登录成功");
                        // Success publishes the user to app-wide statics, saves the typed name
                        // under key for the next launch, and replaces this screen with
                        // GsWszmCxActivity.
                        NstApp.zrrInfo = result;
                        NstApp.isLoginByGs = true;
                        NstApp.isSessionValidateByGs = true;
                        MaasAgent.userId = result.getNSRSBH();
                        MaasAgent.userName = result.getNSRMC();
                        ConfigTools.setConfigValue(key, edvLoginName.getEditMiddleText(), false);
                        setResult(RESULT_OK);
                        startActivity(new Intent(GsLoginActivity.this, GsWszmCxActivity.class));
                        finish();
                    }
                }
            } else {
                // A null reply posts the event with only response and result set (no end time or
                // duration), then loads a new captcha and clears the old captcha input.
                LogUtils.d(GsLoginActivity.this, tag, "登录失败");
                if(eventInfo != null){
                    eventInfo.setResContent(gson.toJson(result));
                    eventInfo.setResult("登录失败");
                    EventUtil.postEvent(GsLoginActivity.this, "31100",
                        eventInfo);
                }
                requestVerifyCode();
                edvLoginCheckCode.setEditMiddleText("");
            }
        }
    };
    
    //发送事件信息
    private void sendEventInfo(ZRRInfo result, String msg){
        // Fills in reply, result text and timing before posting under event ID 31100; e.g. sent at
        // startMillis 1000 and answered at 1850 gives a duration of "850".
        if(eventInfo != null){
            //response内容
            eventInfo.setResContent(gson.toJson(result));
            eventInfo.setResult(msg);
            //结束时间
            eventInfo.setEndTime(DateUtils.getCurrentTime());
            //请求持续时间
            eventInfo.setDuration(String.valueOf(System.currentTimeMillis() - startMillis));
        
            EventUtil.postEvent(GsLoginActivity.this, "31100",
                eventInfo);
        }
    }

    // 登录检验
    private boolean validate(String loginName, String loginPassword,
            String loginCode) {
        // Checks run in the order name, password, captcha, so only the first missing field is
        // reported.
        boolean isValidate = false;
        if (StringUtil.isEmpty(loginName)) {
            DialogUtil.toast(this, "请输入纳税人名称");
        } else if (StringUtil.isEmpty(loginPassword)) {
            DialogUtil.toast(this, "请输入密码");
        } else if (StringUtil.isEmpty(loginCode)) {
            DialogUtil.toast(this, "请输入验证码");
        } else {
            isValidate = true;
        }
        return isValidate;
    }

    

    
    /**
     * Step of twNsrsbh's cycle: 0 waits for user input, 1 follows clearing the text, 2 follows
     * writing the upper-case copy back.
     */
    private int changeCase;
    private TextWatcher twNsrsbh = new TextWatcher() {
        private String srString;

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
              
            if (changeCase == 0) {
                srString = s.toString().toUpperCase();
                if ("".equals(s.toString())) {
                    changeCase = 0;
                } else {
                    changeCase = 1;
                }
                s.clear();
            } else if (changeCase == 1) {
                changeCase = 2;
                s.append(srString);
            } else {
                changeCase = 0;
            }
        }

    };

    
    final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            
        }
        
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            
        }

    };

}
