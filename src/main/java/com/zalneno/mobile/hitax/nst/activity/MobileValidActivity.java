/*
 * Runs three requests in order: initMobile looks up the bound phone, sendDXYZM asks for a code and
 * locks the button for 60 seconds, and validYzm sends the typed code for checking. The first reply
 * fills mobileNum and sjdjxh, which the other two need. A send creates yzminfo, and the check
 * needs it, so submitting before any send only alerts. A passed check caches yzminfo as JSON under
 * CACHE_KEY for the current user, sets RESULT_OK with yzmyztg and finishes; cancel returns
 * RESULT_CANCELED. A session timeout on the first request opens LoginActivity and repeats the
 * lookup after a successful login.
 */
package com.zalneno.mobile.hitax.nst.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.remoteservice.LogicCallback;
import com.zalneno.mobile.common.remoteservice.LogicTask;
import com.zalneno.mobile.common.utils.ConfigTools;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.hitax.nst.NstApp;
import com.zalneno.mobile.hitax.nst.R;
import com.zalneno.mobile.hitax.nst.model.MobileValidInfo;
import com.zalneno.mobile.hitax.nst.model.MobileValidResult;
import com.zalneno.mobile.hitax.nst.widget.EditView;
import com.zalneno.mobile.hitax.nst.widget.TitleView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机短信验证页面：向纳税人绑定的手机发送验证码并校验，校验通过后按用户缓存验证信息
 */
@ActivityDesc("手机短信验证页面")
public class MobileValidActivity extends BaseActivity {

	/**
	 * Prefixed with the class name, and stored per user through NstApp.nsrInfo.getPK in
	 * setCacheinfo.
	 */
	public static final String CACHE_KEY = MobileValidActivity.class.getName() + ".MOBILEVALID_CACHE";

	private static final int REQUEST_CODE_VALID_LOGIN = 58;

	private TextView tvMobile;
	private EditView validtext;
	private Button hqyzmbtn;
	private String mobileNum;
	private String sjdjxh;
	private MobileValidInfo yzminfo;
	/**
	 * Kept so successValid can dismiss the code-sent alert before the screen finishes.
	 */
	Dialog confirmsubmitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_valid_activity);
		TitleView ttlMobileValid = (TitleView) findViewById(R.id.ttlMobileValid);
		ttlMobileValid.setLeftClickListener(this);
		tvMobile = (TextView) findViewById(R.id.tvMobile);
		validtext = (EditView) findViewById(R.id.edvUserSjdtmCode);
		hqyzmbtn = (Button) findViewById(R.id.btnHQSJYZM);
		hqyzmbtn.setOnClickListener(this);
		findViewById(R.id.btnSubmit).setOnClickListener(this);
		findViewById(R.id.btnCancel).setOnClickListener(this);
		// Needs NstApp.nsrInfo to be set, since initMobile reads it without a check.
		initMobile();
	}

	/**
	 * 查询纳税人绑定的手机号码
	 */
	private void initMobile() {
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());
		body.put("YHBH", NstApp.nsrInfo.getYHBH());
		new LogicTask<MobileBindResultinfo>(bindmobile_callback, this).execute(new Request(NstApp.url,
				LoginActivity.SERVICE_MOBILE_VALID, LoginActivity.METHOD_MOBILE_VALID, body));
	}

	LogicCallback<MobileBindResultinfo> bindmobile_callback = new LogicCallback<MobileBindResultinfo>() {

		@Override
		public void onComplete(MobileBindResultinfo result) {
			// A null result is ignored and leaves the phone number unset.
			if (result != null) {
				if (result.hasSessionTimeout()) {
					startActivityForResult(new Intent(MobileValidActivity.this, LoginActivity.class),
							REQUEST_CODE_VALID_LOGIN);
				} else if ("Y".equals(result.getSFBD())) {
					mobileNum = result.getSJHM();
					sjdjxh = result.getNSRDZDAH();
					tvMobile.setText("验证码将发送到手机" + LoginActivity.formatMobile(mobileNum));
				} else {
					DialogUtil.alert(MobileValidActivity.this, getString(R.string.bingmobiletsxx));
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		// super.onClick runs first so the title bar's left button keeps its inherited handling.
		super.onClick(v);
		if (v.getId() == R.id.btnHQSJYZM) {
			sendDXYZM();
		} else if (v.getId() == R.id.btnSubmit) {
			validYzm();
		} else if (v.getId() == R.id.btnCancel) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	/**
	 * 发送短信验证码，按钮60秒内不可再点
	 */
	private void sendDXYZM() {
		// Covers both a binding reply that has not arrived yet and a taxpayer with no bound phone.
		if (mobileNum == null) {
			DialogUtil.alert(this, getString(R.string.bingmobiletsxx));
			return;
		}
		// Each send replaces yzminfo; its time and code are filled only if the reply succeeds, so
		// a submit after a failed send still passes the null check in validYzm.
		yzminfo = new MobileValidInfo();
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("MOBILENUM", mobileNum);
		// The value read from getNSRDZDAH in the binding reply is sent under the same key here.
		body.put("NSRDZDAH", sjdjxh);
		body.put("YHBS", NstApp.nsrInfo.getYHBH());
		new LogicTask<MobileValidSendDXResult>(SENDYZ_callback, this).execute(new Request(NstApp.url,
				LoginActivity.SERVICE_SENDDX, LoginActivity.METHOD_SENDDX, body));
		// The button is locked as soon as the request is sent, whatever the reply, and the timer
		// counts down about once a second for 60 seconds.
		hqyzmbtn.setEnabled(false);
		new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				hqyzmbtn.setText("获取中(" + millisUntilFinished / 1000 + ")");
			}

			@Override
			public void onFinish() {
				hqyzmbtn.setText(getString(R.string.hqyzm));
				hqyzmbtn.setEnabled(true);
			}
		}.start();
	}

	LogicCallback<MobileValidSendDXResult> SENDYZ_callback = new LogicCallback<MobileValidSendDXResult>() {
		@Override
		public void onComplete(MobileValidSendDXResult result) {
			if (result != null) {
				// Only rtnCode "2000" counts as sent; any other code shows the server's rtnMsg.
				if ("2000".equals(result.getRtnCode())) {
					yzminfo.setLastupdatetime(System.currentTimeMillis());
					// Stores the code from the reply; validYzm overwrites it with the typed text
					// before anything is cached.
					yzminfo.setYZM(result.getYZM());
					confirmsubmitDialog = DialogUtil.alert(MobileValidActivity.this, "短信验证码已发送到手机"
							+ LoginActivity.formatMobile(mobileNum) + ",验证通过后30分钟有效.");
				} else {
					DialogUtil.alert(MobileValidActivity.this, result.getRtnMsg());
				}
			}
		}
	};

	private void validYzm() {
		if (yzminfo == null) {
			DialogUtil.alert(this, "先获取短信验证码");
		} else {
			Map<String, Object> body = new HashMap<String, Object>();
			// Both the request and yzminfo read the field's current text separately.
			body.put("DXYZM", validtext.getEditMiddleText());
			body.put("NSRDZDAH", sjdjxh);
			body.put("MOBILENUM", mobileNum);
			// The cache therefore holds the code the user entered, not the one from the send
			// reply.
			yzminfo.setYZM(validtext.getEditMiddleText());
			new LogicTask<MobileValidResult>(VALIDYZM_callback, this).execute(new Request(NstApp.url,
					LoginActivity.SERVICE_VALID, LoginActivity.METHOD_VALID, body));
		}
	}

	LogicCallback<MobileValidResult> VALIDYZM_callback = new LogicCallback<MobileValidResult>() {
		@Override
		public void onComplete(MobileValidResult result) {
			if (result != null) {
				// A reply other than "2000" shows its message; on "2000", SFYZTG decides whether
				// the code passed.
				if (!"2000".equals(result.getRtnCode())) {
					DialogUtil.alert(MobileValidActivity.this, result.getRtnMsg());
				} else if ("Y".equals(result.getSFYZTG())) {
					// The pass time replaces the send time in the cached record.
					yzminfo.setLastupdatetime(System.currentTimeMillis());
					yzminfo.setHasvalid(true);
					// Order matters: cache first, then setResult, then finish, so the caller
					// receives RESULT_OK with yzmyztg.
					setCacheinfo();
					successValid();
					finish();
				} else {
					DialogUtil.alert(MobileValidActivity.this, "短信验证码校验失败，请输入正确的校验码");
				}
			}
		}
	};

	/**
	 * 静态校验码本地缓存
	 */
	private void setCacheinfo(){
		String jsonString = new Gson().toJson(yzminfo);
		ConfigTools.setConfigValue(CACHE_KEY, jsonString, NstApp.nsrInfo.getPK(), true);
	}

	private void successValid(){
		if(confirmsubmitDialog!=null){
			confirmsubmitDialog.dismiss();
		}
		Intent intent=new Intent();
		intent.putExtra("yzmyztg", true);
		setResult(RESULT_OK, intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a successful re-login the binding lookup is repeated; any other result leaves the
		// screen without a number.
		if (requestCode == REQUEST_CODE_VALID_LOGIN && resultCode == RESULT_OK) {
			initMobile();
		}
	}
}
