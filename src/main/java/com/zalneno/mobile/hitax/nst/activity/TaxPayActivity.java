/*
 * Shows one arrears payment voucher for the logged-in taxpayer and submits its payment. init reads
 * the voucher serial number and type code from the launching intent and sends an arrears query,
 * and the query callback fills in the amounts, period and masked bank account. The radio listener,
 * the query callback and paysave share the flags hascheck, isysxy and sfysxykkzg. Paying needs a
 * chosen method and a cached, unexpired SMS code; otherwise MobileValidActivity is opened and
 * paysave runs again when it reports success. The payment is then sent with method code 54 or 53,
 * and activityfinish hands RESULT_OK with TAXPAYFINISH back to the caller.
 */
package com.zalneno.mobile.hitax.nst.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.remoteservice.LogicCallback;
import com.zalneno.mobile.common.remoteservice.LogicTask;
import com.zalneno.mobile.common.utils.ConfigTools;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.hitax.nst.NstApp;
import com.zalneno.mobile.hitax.nst.R;
import com.zalneno.mobile.hitax.nst.model.MobileValidInfo;
import com.zalneno.mobile.hitax.nst.model.TaxArrearsItemDetailInfo;
import com.zalneno.mobile.hitax.nst.model.TaxArrearsItemListInfo;
import com.zalneno.mobile.hitax.nst.model.TaxPayResultInfo;
import com.zalneno.mobile.hitax.nst.utils.EventUtil;
import com.zalneno.mobile.hitax.nst.widget.EditView;
import com.zalneno.mobile.hitax.nst.widget.TitleView;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ActivityDesc("缴费页面")
public class TaxPayActivity extends BaseActivity implements OnClickListener {

	/**
	 * Request codes that let onActivityResult tell a returning SMS verification apart from a
	 * returning re-login.
	 */
	private static final int REQUEST_CODE_MOBILE_VALID = 1; //请求码
	private static final int REQUEST_CODE_ARREAR_LOGIN = 54;
	/**
	 * The arrears query and the payment submission use the same remote service with different
	 * methods.
	 */
	public static final String SERVICE_WJKXX = "mobilesbjkservice";
	public static final String METHOD_WJKXX = "queryWjkxx";
	public static final String SERVICE_JK = "mobilesbjkservice";
	public static final String METHOD_JK = "submitJkxx";
	private TitleView taxpaytitle;
	private Button btnjk; //缴款按钮
	private Button btnqx; //取消按钮
	private EditView sssq; //税款所属期
	private EditView epzzl; //凭证种类
	private EditView ekjje; //可缴金额
	private EditView eqsje; //欠税金额
	private EditView eznjje;//滞纳金金额
	private EditView egxzjls;//共享栏目
	private TextView yhzl;//银行种类
	private TextView yh;//银行
	private TextView yhzh;//银行账号
	private TextView taxpaytsxx;//缴费提示文本
	private RadioGroup jfxygp; //缴费协议组
	/**
	 * Set only in the arrears query callback, and only when the taxpayer has a non-empty agreement
	 * number. The radio listener reads it to reject agreement deduction.
	 */
	private boolean sfysxykkzg = false;//是否具备三方协议扣款资格
	/**
	 * True sends JKFS_DM 54 and false sends 53. It is read only after hascheck is true, so its
	 * starting value matters only until the first selection.
	 */
	private boolean isysxy = true;
	private Dialog alertDialog;
	private TextView sfxyh;
	/**
	 * Becomes true on the first radio selection and is never reset, so paysave accepts a payment
	 * after any choice has been made.
	 */
	private boolean hascheck = false;

	private String kjje;//可缴金额
	private String gxzjls;//共享栏目记录数
	private String yhzhstr, sssqstr;
	private String jkpzxh; //缴款凭证号
	private String pzzl;//凭证种类代码

	private MobileValidInfo yzminfo; //验证码实体类


	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.taxpay_activity);
		EventUtil.postEvent(this, "31211");

		// Kept in a field because init and the later retry both read the voucher extras from it.
		intent = getIntent();

		init();

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	// 初始化参数
	private void init() {

		// Both values travel unchanged into the query and the payment bodies. A missing extra
		// becomes null in those maps.
		jkpzxh = intent.getStringExtra("JKPZXH");//传入的缴款凭证序号
		pzzl = intent.getStringExtra("PZZL_DM");//传入的凭证种类代码

		taxpaytitle = (TitleView) findViewById(R.id.taxpaytitle);
		taxpaytitle.setLeftClickListener(this);//左侧按钮添加点击事件

		taxpaytsxx = (TextView) findViewById(R.id.taxpaytsxx);
		taxpaytsxx.setText("已选择缴款信息如下：");
		yhzl = (TextView) findViewById(R.id.yhzl);
		yh = (TextView) findViewById(R.id.yh);
		yhzh = (TextView) findViewById(R.id.yhzh);

		sssq = (EditView) findViewById(R.id.sssq);
		epzzl = (EditView) findViewById(R.id.pzzl);
		epzzl.setEditMiddleText(jkpzxh);
		ekjje = (EditView) findViewById(R.id.kjje);
		eqsje = (EditView) findViewById(R.id.qsje);
		eznjje = (EditView) findViewById(R.id.znjje);
		egxzjls = (EditView) findViewById(R.id.gxzjls);

		jfxygp = (RadioGroup) findViewById(R.id.jfxy);
		jfxygp.setOnCheckedChangeListener(new Onchekedchange());


		btnjk = (Button) findViewById(R.id.btnPaySave);
		btnqx = (Button) findViewById(R.id.btnpaycancle);
		btnjk.setOnClickListener(this);
		btnqx.setOnClickListener(this);

		sfxyh = (TextView) findViewById(R.id.sfxyh);

		initData(jkpzxh, pzzl);//初始化数据
	}

	//查询欠缴信息接口
	private boolean initData(String jkpzxh, String pzzl) {

		Map<String, Object> param = new HashMap<String, Object>();
		// Without taxpayer info the query is still sent, but with an empty parameter map.
		if (NstApp.nsrInfo != null) {
			param.put("NSRDZDAH", NstApp.nsrInfo.getNSRDZDAH());
			param.put("YZPZXH", jkpzxh);
			param.put("PZZL_DM", pzzl);
			param.put("SFJSZNJ","Y");
		}

		// Runs asynchronously, so the screen is filled only later, in callback.onComplete.
		new LogicTask<TaxArrearsItemListInfo>(callback, this).execute(new Request(NstApp.url, SERVICE_WJKXX, METHOD_WJKXX,
				param));

		return true;
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		// The title's left button and the cancel button both finish through paycancle with the
		// same result.
		switch (v.getId()) {
			case R.id.ibTitleLeft: //左侧按钮点击
				paycancle();
				break;
			case R.id.btnPaySave:
				paysave();//缴款
				break;
			case R.id.btnpaycancle:
				paycancle();
				break;
		}

	}

	//校验缴费方式与手机验证码后缴款
	private void paysave() {
		if (!hascheck) {
			DialogUtil.alert(this, "请选择缴费方式");
		} else {
			// The verification info is reread from config on every attempt. yzminfo is replaced
			// only when the cache is non-empty, so an object parsed earlier stays in use
			// otherwise.
			String infojson = ConfigTools.getConfigValue(MobileValidActivity.CACHE_KEY, "", NstApp.nsrInfo.getPK(), true);
			if (!StringUtil.isEmpty(infojson)) {
				yzminfo = new Gson().fromJson(infojson, MobileValidInfo.class);
			}

			// A missing info object, a null or blank code, or an expired code all lead to
			// verification. After it succeeds, onActivityResult calls paysave again, which rereads
			// the cache.
			if (yzminfo == null || yzminfo.getYZM() == null || "".equals(yzminfo.getYZM().trim()) || yzminfo.hasExpired()) {
				Intent yzmintent = new Intent(this, MobileValidActivity.class);
				startActivityForResult(yzmintent, REQUEST_CODE_MOBILE_VALID);

			} else {
				if (isysxy) {//三方协议扣款
					realpay();

				} else {//微信支付

					wxzfpay();
				}


			}

		}
	}

	//三方协议扣款
	private void realpay() {
		// This body and the one in wxzfpay differ only in JKFS_DM.
		HashMap<String, Object> body = new HashMap<String, Object>();
		body.put("NSRDZDAH", NstApp.nsrInfo.getNSRDZDAH());
		body.put("YZPZXH", jkpzxh);
		body.put("PZZL_DM", pzzl);
		body.put("SFXYH", NstApp.nsrInfo.getSFXYH());//协议号
		body.put("JKFS_DM", "54");
		new LogicTask<TaxPayResultInfo>(jk_callback, this).execute(new Request(NstApp.url, SERVICE_JK, METHOD_JK,
				body));
	}

	//微信支付
	private void wxzfpay() {
		HashMap<String, Object> body = new HashMap<String, Object>();
		body.put("NSRDZDAH", NstApp.nsrInfo.getNSRDZDAH());
		body.put("YZPZXH", jkpzxh);
		body.put("PZZL_DM", pzzl);
		body.put("SFXYH", NstApp.nsrInfo.getSFXYH());//协议号
		body.put("JKFS_DM", "53");//微信支付
		new LogicTask<TaxPayResultInfo>(jk_callback, this).execute(new Request(NstApp.url, SERVICE_JK, METHOD_JK,
				body));
	}

	//响应查询欠缴信息的回调接口
	LogicCallback<TaxArrearsItemListInfo> callback = new LogicCallback<TaxArrearsItemListInfo>() {


		@Override
		public void onComplete(TaxArrearsItemListInfo result) {
			// Amounts are summed as BigDecimal from the SE strings, so there is no binary
			// rounding. Example: items "100.00" with SFZNJ N and "2.50" with SFZNJ Y give total
			// 102.50, arrears 100.00, late fee 2.50 and count 2.
			BigDecimal zkjje = BigDecimal.ZERO;//总可缴金额
			BigDecimal znjje = BigDecimal.ZERO;//总滞纳金金额
			BigDecimal qsje = BigDecimal.ZERO;//欠税金额
			int count = 0;//共享栏目数

			// A null result is ignored. An exception message takes precedence over a session
			// timeout.
			if (result != null) {
				if (result.hasException()) {
					DialogUtil.alert(TaxPayActivity.this, result.getRtnMsg());
				} else if (result.hasSessionTimeout()) {
					Intent in = new Intent(TaxPayActivity.this, LoginActivity.class);
					// A successful login comes back through onActivityResult, which runs the same
					// query again.
					startActivityForResult(in, REQUEST_CODE_ARREAR_LOGIN);
				} else {
					List<TaxArrearsItemDetailInfo> resultList = result.getZSXX();//欠缴信息
					if (resultList != null && resultList.size() > 0) {
						for (TaxArrearsItemDetailInfo item : resultList) {
							// SE must be a numeric string; the BigDecimal constructor throws
							// otherwise.
							BigDecimal yjnse = new BigDecimal(item.getSE());
							zkjje = zkjje.add(yjnse);
							count++;
							if ("Y".equals(item.getSFZNJ())) {
								znjje = znjje.add(yjnse);
							} else {
								qsje = qsje.add(yjnse);
							}

						}
						// The period and the voucher type name come from the first item only.
						sssqstr = resultList.get(0).getSSSQ_Q() + "至" + resultList.get(0).getSSSQ_Z();
						kjje = zkjje.toPlainString();
						String qsjestr = qsje.toPlainString();
						String znjjestr = znjje.toPlainString();
						gxzjls = String.valueOf(count);
						ekjje.setEditMiddleText(StringUtil.getPrice(kjje) + "元");
						eqsje.setEditMiddleText(StringUtil.getPrice(qsjestr) + "元");
						eznjje.setEditMiddleText(StringUtil.getPrice(znjjestr) + "元");
						egxzjls.setEditMiddleText(gxzjls);
						yhzhstr = formatyhzh(result.getYHZH());
						yhzh.setText(yhzhstr);
						taxpaytsxx.setText(resultList.get(0).getPZZL_MC() + "缴款信息如下：");
						sssq.setEditMiddleText(sssqstr);
						// The flag is set only once the arrears query has returned details, so a
						// choice made before that still counts as unqualified. A null or empty
						// agreement number leaves it unset.
						if(!StringUtil.isEmpty(NstApp.nsrInfo.getSFXYH()) ){
							Log.d("三方协议号",""+NstApp.nsrInfo.getSFXYH());
							sfysxykkzg = true;
						}


					} else {
						DialogUtil.alert(TaxPayActivity.this, "数据异常，不存在明细记录数");
					}


				}

			}
		}
	};

	//响应扣款的回调接口
	LogicCallback<TaxPayResultInfo> jk_callback = new LogicCallback<TaxPayResultInfo>() {


		@Override
		public void onComplete(TaxPayResultInfo result) {
			String msg;

			if (result != null) {
				// Only return code 2000 together with SFCG Y counts as success. Only then does the
				// dialog's button finish the activity.
				if ("2000".equals(result.getRtnCode())) {
					if ("Y".equals(result.getSFCG())) {
						String xtsphmsg = result.getMSG();
						String message = MessageFormat
								.format(getString(R.string.jkcgtsxx), xtsphmsg);
						DialogUtil.alert(TaxPayActivity.this, message, new OnClickListener() {
							@Override
							public void onClick(View v) {
								activityfinish();
							}
						});

					} else {

						// The failure text prefers MSG and falls back to RtnMsg before it is
						// formatted into jksbtsxx. The same rule applies when the return code is
						// not 2000.
						if (result.getMSG() == null) {
							msg = result.getRtnMsg();
						} else {
							msg = result.getMSG();
						}
						String message = MessageFormat.format(getString(R.string.jksbtsxx), msg);
						DialogUtil.alert(TaxPayActivity.this, message);
					}
				} else {

					if (result.getMSG() == null) {
						msg = result.getRtnMsg();
					} else {
						msg = result.getMSG();
					}
					String message = MessageFormat.format(getString(R.string.jksbtsxx), msg);
					DialogUtil.alert(TaxPayActivity.this, message);
				}
			}
		}
	};


	//点击取消事件
	private void paycancle() {
		activityfinish();
	}

	//关闭页面并返回结果
	private void activityfinish() {
		//创建intent对象并带回数据
		Intent data = new Intent();
		data.putExtra("TAXPAYFINISH", true);
		//设置结果码和数据
		setResult(RESULT_OK, data);
		finish();

	}

	//接收子页面跳转回调的结果数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The verification page must return RESULT_OK and yzmyztg true before the payment is
		// retried. Any other outcome leaves the page waiting.
		if (requestCode == REQUEST_CODE_MOBILE_VALID && resultCode == RESULT_OK) {
			boolean yztg = data.getBooleanExtra("yzmyztg", false);
			if (yztg) {
				paysave();
			}
		} else if (requestCode == REQUEST_CODE_ARREAR_LOGIN && resultCode == RESULT_OK) {
			initData(jkpzxh, pzzl);
		}
	}

	/**
	 * 格式化银行账号，保留前4位和后4位
	 */
	private String formatyhzh(String yhzh) {
		// Masks all but the first and last four characters, and returns inputs of eight or fewer
		// unchanged. Example: a 16-digit account 6222021234567890 becomes 6222, then eight
		// asterisks, then 7890. The regex dot replaces each middle character.
		if (StringUtil.isEmpty(yhzh) || yhzh.length() <= 8) {
			return yhzh;
		}
		return yhzh.substring(0, 4) + yhzh.substring(4, yhzh.length() - 4).replaceAll(".", "*") + yhzh.substring(yhzh.length() - 4);
	}

	class Onchekedchange implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			Log.d("单选点击了", checkedId + "");
			// The currently checked id is read from the group rather than from checkedId.
			int select = jfxygp.getCheckedRadioButtonId();
			if (select != View.NO_ID) {
				RadioButton radiobtn = (RadioButton) findViewById(select);
				hascheck = true;
				// The method is chosen by comparing the button text with the wxzfkk resource.
				// Every other button is treated as agreement deduction.
				if (getString(R.string.wxzfkk).equals(radiobtn.getText())) {
					isysxy = false;
					//调整显示
					yhzl.setVisibility(View.GONE);
					yh.setVisibility(View.GONE);
					yhzh.setVisibility(View.GONE);
				} else {
					isysxy = true;
					//判断签约扣款条件
					if (!sfysxykkzg) {//不具备三方协议扣款资格
						// Confirming the dialog clears isysxy and leaves the page through
						// paycancle.
						alertDialog = DialogUtil.alert(TaxPayActivity.this, "您不具备三方协议扣款资格!", new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (R.id.btnConfirm == v.getId()) {
									alertDialog.dismiss();
									isysxy = false;
									paycancle();

								}
							}
						});
					} else {
						// The agreement number text is filled in even though its view is kept
						// hidden.
						sfxyh.setVisibility(View.GONE);//暂不显示
						sfxyh.setText("三方协议号：" + NstApp.nsrInfo.getSFXYH());
					}
				}
				// Without the agreement-deduction qualification, the agreement button just picked
				// is unchecked again. The select != View.NO_ID guard keeps a later callback with nothing
				// checked from doing anything.
				if (isysxy && !sfysxykkzg) {
					radiobtn.setChecked(false);

				}
			}

		}
	}

}
