/*
 * Drives a login screen that requires an SMS code check before the actual login. Pressing the
 * get-code button starts a 60-second countdown on that button and sends a binding lookup. If the
 * taxpayer has a bound phone, an SMS code is requested. Pressing login first validates the typed
 * SMS code against the server, and only a confirmed code leads to loginNow, which sends the
 * encrypted credentials together with an image captcha. A successful login fills NstApp's global
 * session fields and starts the notice services. The shared fields mobileNum, sjdjxh and yzminfo
 * carry state from the binding step into the validation step.
 */
package com.zalneno.mobile.hitax.nst.activity;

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
import android.util.Log;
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
import com.zalneno.mobile.hitax.nst.model.MobileValidResult;
import com.zalneno.mobile.hitax.nst.model.NSRInfo;
import com.zalneno.mobile.hitax.nst.model.TaxNotifyCountResult;
import com.zalneno.mobile.hitax.nst.service.LoginNoticeService;
import com.zalneno.mobile.hitax.nst.service.NoticeService;
import com.zalneno.mobile.hitax.nst.utils.AESUtils;
import com.zalneno.mobile.hitax.nst.utils.EventUtil;
import com.zalneno.mobile.hitax.nst.widget.EditView;
import com.google.gson.Gson;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * 登录页面
 * @ClassName: LoginActivity
 */
@ActivityDesc("登录页面")
public class LoginActivity extends BaseActivity implements View.OnClickListener{
    final String TAG = getClass().getSimpleName();
    /**
     * Preference key holding the last successful login name; it is written in loginCallback and
     * read back in init to prefill the name field.
     */
    final String KEY = getClass().getName() + ".NAME_CACHE";
    /**
     * 服务名称
     */
    private static final String SERVICE_LOGIN = "DjServiceProvider";
    /**
     * Passed to AESUtils.encrypt as the seed for the password cipher, so every PSW value sent
     * depends on it.
     */
    private static final String SEED = "YOUR_AES_SEED";
    /**
     * 登录方法
     */
    private static final String METHOD_LOGIN = "nsrDl";
    private EditView edvLoginName;
    private EditView edvLoginPaw;
    private EditView edvLoginCheckCode;
    private Button btnCancel;
    private Button btnLogin;
    /**
     * 目标Activity
     */
    private Class<?> targetActivity;
    private EventInfo eventInfo = null;
    private Gson gson = new Gson();
    private long startMillis = 0;
    private EditView edvUserCode;
    /**
     * State of twNsrsbh's three-step uppercase rewrite: 0 is idle, 1 means the field was just
     * cleared and 2 means the uppercased text was just appended.
     */
    private int changeCase = 0;
    private EditView validtext;
    private String mobileNum;
    private String sjdjxh;
    private Handler handler;
    /**
     * Set only when the binding lookup reports SFBD "Y"; it is reset to false on every non-null
     * lookup result before being checked.
     */
    private boolean hasbanding;
    /**
     * Result of the binding lookup started by initMobile; only a bound phone continues the flow
     * into sendDXYZM.
     */
    LogicCallback<MobileBindResultinfo> bindmobile_callback = new LogicCallback<MobileBindResultinfo>(){

        @Override
        public void onComplete(MobileBindResultinfo result) {
            if (result != null) {
                String mobile= result.getSJHM();
                Log.v("手机号码：", String.valueOf(mobile));
                hasbanding=false;
                String sfbd=result.getSFBD();
                // Stores the bound phone and record number here because validYzm later sends them
                // with the typed code.
                if (sfbd!=null&&"Y".equals(sfbd)) {
                    hasbanding=true;
                    mobileNum=result.getSJHM();
                    sjdjxh=result.getNSRDZDAH();
                    sendDXYZM(mobileNum, sjdjxh);
                }
                // A null result gives no dialog at all; only a non-null, unbound result shows the
                // binding prompt.
                if (!hasbanding) {
                    DialogUtil.alert(LoginActivity.this,
                            getString(R.string.bingmobiletsxx));
                }
            }
        }

    };
    /**
     * Receives the raw image captcha bytes fetched by requestVerifyCode and shows them at the
     * right edge of the check-code field.
     */
    LogicCallback<byte[]> verify_callback = new LogicCallback<byte[]>() {
        @Override
        public void onComplete(byte[] result) {
            if (result != null) {
                Bitmap bitmap = ImageUtil.bytesToBitmap(result);
                edvLoginCheckCode.setRightBitmap(bitmap);
            } else {
                // A null download shows a placeholder drawable, so the image area stays clickable
                // for another refresh.
                edvLoginCheckCode.setRightDrawable(getResources().getDrawable(R.drawable.verify_code_not_avalible));
            }
        }
    };
    /**
     * 短信验证回调
     */
    LogicCallback<MobileValidSendDXResult> SENDYZ_callback=new LogicCallback<MobileValidSendDXResult>() {
        // Handles the SMS send request; a return code of "2000" (whitespace trimmed) counts as
        // sent, and anything else shows the server message.
        @Override
        public void onComplete(MobileValidSendDXResult result) {
            // 显示结果
            if (result != null) {
                String rtncode = result.getRtnCode();
                String rtnMsg = result.getRtnMsg();
                if (rtncode != null&& "2000".equals(rtncode.trim())) {
                    String yzm=result.getYZM();
                    // Caches the server's code and a timestamp in the yzminfo created by hqyzm, so
                    // a later validYzm has a non-null holder.
                    yzminfo.setLastupdatetime(System.currentTimeMillis());
                    yzminfo.setYZM(yzm);              //缓存短信验证码
                    String msg="短信验证码将发送到手机"+formatMobile(mobileNum)+",验证通过后30分钟有效.";
                    DialogUtil.alert(LoginActivity.this,msg);
                } else {
                    DialogUtil.alert(LoginActivity.this, rtnMsg);
                }
            }
        }
    };

    /**
     * 短信验证结果回调
     */
    LogicCallback<MobileValidResult> VALIDYZM_callback=new LogicCallback<MobileValidResult>() {
        // Handles the SMS code check started by validYzm; login proceeds only when both the return
        // code is "2000" and SFYZTG is "Y".
        @Override
        public void onComplete(MobileValidResult result) {
            // 显示结果
            if (result != null) {
                String rtncode = result.getRtnCode();
                String rtnMsg = result.getRtnMsg();
                String sfyztg=result.getSFYZTG();
                if (rtncode != null&& "2000".equals(rtncode.trim())) {
                    if ("Y".equals(sfyztg)) {
                        yzminfo.setLastupdatetime(System.currentTimeMillis());
                        yzminfo.setHasvalid(true);
                        // The credential login is sent only from here, so the whole doLogin path
                        // is gated on a confirmed SMS code.
                        loginNow();
                    } else {
                        yzminfo.setHasvalid(false);
                        DialogUtil.alert(LoginActivity.this, "短信验证码校验失败，请输入正确的校验码");
                    }
                } else {
                    yzminfo.setHasvalid(false);
                    DialogUtil.alert(LoginActivity.this, rtnMsg);
                }
            }
        }
    };
    public static final String METHOD_MOBILE_VALID="getNsrsfbdsjOnDl";
    public static final String SERVICE_MOBILE_VALID="mobilesbjkservice";

    public static final String METHOD_SENDDX="sendDXYZM";
    public static final String METHOD_VALID="validDXYZM";
    public static final String SERVICE_SENDDX="SJSBInitService";
    public static final String SERVICE_VALID="SJSBInitService";


    /**
     * 登录回调
     */
    LogicCallback<NSRInfo> loginCallback = new LogicCallback<NSRInfo>() {
        // Decides the login outcome: an exception or empty data is a failure, codes "2010" and
        // "9010" show the server message, and anything else is treated as success.
        @Override
        public void onComplete(NSRInfo result) {
            if (result != null) {

                // Each failure refreshes the image captcha, because the old code is not reused for
                // another attempt.
                if (result.hasException() || result.isEmptyData()) {
                    // 登录失败
                    sendEventInfo(result, result.getRtnMsg());
                    DialogUtil.alert(LoginActivity.this, result.getRtnMsg());
                    requestVerifyCode();
                } else if(!StringUtil.isEmpty(result.getRtnCode()) && (result.getRtnCode().equals("2010"))){
                    sendEventInfo(result, result.getRtnMsg());
                    DialogUtil.alert(LoginActivity.this, result.getRtnMsg());
                    requestVerifyCode();
                }else if(!StringUtil.isEmpty(result.getRtnCode()) && (result.getRtnCode().equals("9010"))){
                    sendEventInfo(result, result.getRtnMsg());
                    DialogUtil.alert(LoginActivity.this, result.getRtnMsg());
                }
                else {
                    // 登录成功
                    sendEventInfo(result, "登录成功");
                    // Publishes the session globally through NstApp and MaasAgent, so other
                    // screens read the login state from these static fields.
                    NstApp.nsrInfo = result;
                    NstApp.isLogin = true;
                    NstApp.isSessionValidate = true;//登陆成功session有效
                    MaasAgent.userId =result.getNSRSBH();
                    MaasAgent.userName =result.getNSRMC();
                    // Saves the name exactly as typed (not uppercased) for the prefill in init.
                    ConfigTools.setConfigValue(KEY, edvLoginName.getEditMiddleText(), false);
                    queryTaxNotifyUnreadNum();
                    startService(new Intent(LoginActivity.this, NoticeService.class));
                    // Binding goes through the application context, so the binding is not tied to
                    // this activity, which finishes right after.
                    getApplicationContext().bindService(new Intent(LoginActivity.this, LoginNoticeService.class), connection, BIND_AUTO_CREATE);
                    setResult(RESULT_OK);
                    finish();

                }
            } else {
                // A null result posts the tracking event without end time or duration, unlike
                // sendEventInfo, and clears the typed captcha.
                LogUtils.d(LoginActivity.this, TAG, "登录失败");
                if (eventInfo != null) {
                    eventInfo.setResContent(gson.toJson(result));
                    eventInfo.setResult("登录失败");
                    EventUtil.postEvent(LoginActivity.this, "31100", eventInfo);
                }
               requestVerifyCode();
                edvLoginCheckCode.setEditMiddleText("");
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        init();
    }

    /**
     * 初始化页面
     * @Title: init
     */
    private void init() {
        edvUserCode = (EditView) findViewById(R.id.edvUserCode);
        edvLoginName = (EditView) findViewById(R.id.edvLoginName);
        edvLoginName.setTextChangedListener(twNsrsbh);
        edvLoginPaw = (EditView) findViewById(R.id.edvLoginPaw);
        edvLoginCheckCode = (EditView) findViewById(R.id.edvLoginCheckCode);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnLogin= (Button) findViewById(R.id.btnLogin);
        validtext=(EditView) findViewById(R.id.edvUserSjdtmCode);
        hqyzmbtn=(Button) findViewById(R.id.btnHQSJYZM);
        hqyzmbtn.setOnClickListener(this);
        handler=new Handler();
        edvLoginName.setFocusedMiddleText();
        // With a remembered name, focus moves straight to the password field.
        String name = ConfigTools.getConfigValue(KEY, "", false);
        if (!TextUtils.isEmpty(name)) {
            edvLoginName.setEditMiddleText(name);

            edvLoginPaw.setFocusedMiddleText();
        }

        btnLogin.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        edvLoginCheckCode.setRightClickListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            //获取targetActivity
            Serializable obj = intent.getSerializableExtra("targetActivity");
            if (obj != null) {
                this.targetActivity = (Class<?>) obj;
            }
        }
        // Loads the first image captcha as soon as the screen is built.
        requestVerifyCode();
    }
    private Button hqyzmbtn;
    private MobileValidInfo yzminfo;
    /**
     * Asks the server whether the taxpayer number and user code (both uppercased) have a bound
     * phone; the answer arrives in bindmobile_callback.
     */
    private void initMobile() {
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("NSRSBH", edvLoginName.getEditMiddleText().toUpperCase());
        body.put("YHBH", edvUserCode.getEditMiddleText().toUpperCase());

        // 绑定回调函数
        LogicTask task = new LogicTask(bindmobile_callback,this);

        // 执行请求
        task.execute(new Request(NstApp.url, SERVICE_MOBILE_VALID, METHOD_MOBILE_VALID, body));
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnLogin) {
            doLogin();
        }else if (v.getId() == R.id.btnCancel) {
            setResult(RESULT_CANCELED);
            finish();
        }else if (v.getId() == R.id.ibEditRight) {
            requestVerifyCode();
        }
        else if (v.getId() == R.id.btnHQSJYZM) {
            hqyzm();
        }
    }
    /**
     * Starts the SMS flow only when a taxpayer number is typed; otherwise it shows a prompt and
     * starts nothing.
     */
    private void hqyzm(){
        if(!"".equals(edvLoginName.getEditMiddleText().toUpperCase())){
            initMobile();
            yzminfo=new MobileValidInfo();
            // Resets the countdown shared with yzmhqrunner; the background thread writes index and
            // the UI thread reads it.
            index=0;
            count=60;
            new Thread(){
                public void run() {
                    // Posts a button update once per second while index runs from 0 to 60, so 61
                    // updates are posted; an interrupt ends the loop early.
                    do{
                        handler.post(new yzmhqrunner());
                        index++;
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            break;
                        }
                    }while(index<=count);
                };
            }.start();
        }else{
            String msg="请输入识别号！";
            DialogUtil.alert(this, msg);
        }
    }

    /**
     * 发送短信验证码
     */
    private void sendDXYZM(String mobile,String dzdah){
        HashMap<String, Object> body = new HashMap<String, Object>();
        body.put("MOBILENUM", mobile);
        body.put("NSRDZDAH", dzdah);
        body.put("YHBS", edvUserCode.getEditMiddleText().toUpperCase());
        LogicTask task = new LogicTask(SENDYZ_callback, this);
        task.execute(new Request(NstApp.url, SERVICE_SENDDX, METHOD_SENDDX,body));
    }
    int count=60;
    int index=0;
    /**
     * 设置获取短信验证码按钮
     * @ClassName: yzmhqrunner
     */
    class yzmhqrunner implements Runnable{
        @Override
        public void run() {
            // Each runnable reads index when it runs, not when it was posted, so a delayed one
            // shows the newer value; the last post, at index 60 or more, re-enables the button.
            if (index < count) {
                hqyzmbtn.setText("获取中(" + index + ")");
                hqyzmbtn.setBackgroundResource(R.drawable.login_cancle_btn_selector);
                hqyzmbtn.setClickable(false);
            } else {
                hqyzmbtn.setText(getString(R.string.hqyzm));
                hqyzmbtn.setBackgroundResource(R.drawable.login_btn_selector);
                hqyzmbtn.setClickable(true);
            }
        }
    }

    /**
     * Fetches a fresh image captcha from url_yzm with empty service and method names, adding
     * ParamUtil's verify info to the body; the bytes go to verify_callback.
     */
    private void requestVerifyCode() {
        Map<String, Object> body = new HashMap<String, Object>();
        ParamUtil.addVerifyInfo2Param(LoginActivity.this, body);
        LogicTask task = new LogicTask(verify_callback, this, false);
        task.execute(new Request(NstApp.url_yzm, "", "", body, true));
    }

    /**
     * 格式化手机号码
     * @param mobileNum
     * @return
     */
    static String formatMobile(String mobileNum){
        // Masks the middle digits by keeping the first 3 characters and everything from index 7:
        // "12345678901" becomes "123****8901". The input needs at least 7 characters or substring
        // throws.
        return mobileNum.substring(0,3)+"****"+mobileNum.substring(7);
    }

    /**
     * Requires hqyzm to have run first, since yzminfo is created there; it sends the typed code
     * with the phone and record number kept from the binding lookup.
     */
    private void validYzm(){
        if(yzminfo==null){
            DialogUtil.alert(this, "先获取短信验证码");
        }else{
            Map<String, Object> body = new HashMap<String, Object>();
            body.put("DXYZM", validtext.getEditMiddleText());
            body.put("NSRDZDAH", sjdjxh);
            body.put("MOBILENUM", mobileNum);
            // Overwrites the server-sent code cached in SENDYZ_callback with what the user typed.
            yzminfo.setYZM(validtext.getEditMiddleText());        //正在验证的时候缓存短信验证码
            LogicTask task = new LogicTask(VALIDYZM_callback, this);
            task.execute(new Request(NstApp.url, SERVICE_VALID, METHOD_VALID,body));
        }
    }

    /**
     * Sends the credential login once the SMS code has passed; nothing is sent if validation or
     * encryption fails.
     */
    public void  loginNow(){
        String loginName = edvLoginName.getEditMiddleText();
        String loginPassword = edvLoginPaw.getEditMiddleText();
        String loginCode = edvLoginCheckCode.getEditMiddleText();

        // 校验用户输入
        boolean isValidate = validate(loginName, loginPassword, loginCode);
        if (isValidate) {
            String encryptedPaw="";
            try {
                // An encryption exception is printed and the method returns, so no request and no
                // message reach the user.
                encryptedPaw = AESUtils.encrypt(SEED,loginPassword);
            } catch (Exception e) {
                e.printStackTrace();
                return ;
            }
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("NSRSBH", edvLoginName.getEditMiddleText().toUpperCase());
            param.put("PSW", encryptedPaw);
            param.put("YZM", edvLoginCheckCode.getEditMiddleText());
            param.put("YHBH", edvUserCode.getEditMiddleText());
            param.put("APP_VERISON_NAME", CommonUtil.getVersion(LoginActivity.this));
            ParamUtil.addVerifyInfo2Param(this, param);
            // 保存用户填写日志信息
            Map<String, Object> logParam = new HashMap<String, Object>(param);
            logParam.remove("PSW");
            eventInfo = new EventInfo(gson.toJson(logParam));
            // 登录开始时间
            eventInfo.setStartTime(DateUtils.getCurrentTime());
            startMillis = System.currentTimeMillis();
            LogicTask task = new LogicTask(loginCallback, this);
            task.execute(new Request(NstApp.url, SERVICE_LOGIN, METHOD_LOGIN, param));
        }

    }

    /**
     * 执行登录
     * @Title: doLogin
     */
    private void doLogin() {
        //登陆前验证短信验证码
        validYzm();
    }

    /**
     * 登录成功或者失败时埋点
     * @param result 服务结果
     * @param msg 登录信息
     */
    private void sendEventInfo(NSRInfo result, String msg) {
        // Does nothing unless loginNow has created eventInfo; startMillis from loginNow gives the
        // duration, e.g. a start at 1000 ms and an end at 3500 ms gives "2500".
        if (eventInfo != null) {
            // 保存服务器返回日志信息
            eventInfo.setResContent(gson.toJson(result));
            // 结果
            eventInfo.setResult(msg);
            // 设置登录结束时间
            eventInfo.setEndTime(DateUtils.getCurrentTime());
            // 设置登录花费时间
            eventInfo.setDuration(String.valueOf((System.currentTimeMillis()-startMillis)));
            EventUtil.postEvent(this, "31100",eventInfo);
        }

    }

    /**
     * 校验用户输入信息
     * @param loginName
     * @param loginPassword
     * @param loginCode
     * @return
     */
    private boolean validate(String loginName, String loginPassword, String loginCode) {
        // Checks in order name, password, captcha, and only the first empty field gets a toast.
        boolean valid = false;
        if (StringUtil.isEmpty(loginName)) {
            DialogUtil.toast(this, "请输入纳税人名称");
        } else if (StringUtil.isEmpty(loginPassword)) {
            DialogUtil.toast(this, "请输入密码");
        } else if (StringUtil.isEmpty(loginCode)) {
            DialogUtil.toast(this, "请输入验证码");
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * 获取登录用户纳税服务通知的未读数
     * @Title: queryTaxNotifyUnreadNum
     */
    private void queryTaxNotifyUnreadNum() {
        Map<String, Object> param = new HashMap<String, Object>();
        if (NstApp.nsrInfo != null) {
            param.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());
            LogicTask mTask = new LogicTask(new LogicCallback<TaxNotifyCountResult>() {

                @Override
                public void onComplete(TaxNotifyCountResult result) {
                    // Stores the unread count only when the result is error-free and total is
                    // non-empty; NoticeService.UNREAD_NOTICE_NUM is the shared key.
                    if (result != null && !result.hasException()) {
                        String total = result.getTotal();
                        if (!StringUtil.isEmpty(total)) {
                            int unreadNum = Integer.parseInt(total);
                            ConfigTools.setConfigValue(NoticeService.UNREAD_NOTICE_NUM, unreadNum, true);
                        }
                    }
                }
            }, this, false, false);
            mTask.execute(new Request(NstApp.url, "mobiletztx", "getWdtxNum", param));
        }

    }


    /**
     * Empty connection used only to keep LoginNoticeService bound; neither callback acts.
     */
    final ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }
    };
    /**
     * 监听编辑框输入值，将输入转为大写
     */
    private TextWatcher twNsrsbh = new TextWatcher() {
        private String srString;

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void afterTextChanged(Editable s) {
            // Uppercases by replacing the text: the clear and append below edit s, which fires
            // this watcher again. For "a", state 0 saves "A" and clears, the nested call in state
            // 1 appends "A", and the call that append causes returns the state to 0.
            if (changeCase == 0) {
                srString = s.toString().toUpperCase();
                if (s.toString().equals("")) {
                    changeCase = 0;
                } else {
                    changeCase = 1;
                }
                // On empty text the state stays 0, so clearing an already empty field does not
                // start the cycle.
                s.clear();
            } else if (changeCase == 1) {
                changeCase = 2;
                s.append(srString);
            } else {
                // State 2 is the callback caused by the append; resetting to 0 makes the next user
                // edit start a new cycle.
                changeCase = 0;
            }

        }
    };

    // MD5加密校验
    private String md5(String in) {
        // Returns the lowercase hex MD5 of the UTF-8 bytes of in; missing MD5 or UTF-8 support is
        // rethrown unchecked.
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(in.getBytes("UTF-8"));
            byte[] hash = digest.digest();
            int len = hash.length;
            StringBuilder sb = new StringBuilder(len << 1);
            for (int i = 0; i < len; i++) {
                // Pads bytes below 0x10 with a leading zero, e.g. 0x0a becomes "0a", so a 16-byte
                // digest always yields 32 hex characters.
                if ((hash[i] & 0xff) < 0x10)
                    sb.append("0");
                sb.append(Integer.toHexString(hash[i] & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
    }

}
