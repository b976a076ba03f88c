/*
 * Lets the user look up vehicle and vessel tax records by plate type, year, plate number, and
 * either the last four frame-number characters or the owner name, protected by an image captcha.
 * init fills the plate-type spinner from a JSON cache under CACHE_KEY or, failing that, from the
 * server, and fills the year spinner from the current year back to START_YEAR. Choosing the year
 * sets isNewData, which decides both which identity field is shown and which one query sends and
 * verifyCommon checks. query validates the form and sends the search; searchCallback opens
 * PublicTrafficTaxDetailActivity with the whole result, or alerts and fetches a fresh captcha. A
 * captcha is fetched on every onResume, on a tap of the captcha field's right control, and after a
 * failed search.
 */
package com.zalneno.mobile.hitax.nst.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.model.KeyPair;
import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.remoteservice.LogicCallback;
import com.zalneno.mobile.common.remoteservice.LogicTask;
import com.zalneno.mobile.common.utils.ConfigTools;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.common.utils.ImageUtil;
import com.zalneno.mobile.common.utils.LogUtils;
import com.zalneno.mobile.common.utils.ParamUtil;
import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.hitax.nst.NstApp;
import com.zalneno.mobile.hitax.nst.R;
import com.zalneno.mobile.hitax.nst.model.KeyPairList;
import com.zalneno.mobile.hitax.nst.model.PublicTrafficTaxInfo;
import com.zalneno.mobile.hitax.nst.model.PublicTrafficTaxResult;
import com.zalneno.mobile.hitax.nst.utils.EventUtil;
import com.zalneno.mobile.hitax.nst.widget.EditView;
import com.zalneno.mobile.hitax.nst.widget.SpinnerView;
import com.zalneno.mobile.hitax.nst.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ActivityDesc("车船税缴纳列表")
public class PublicTrafficTaxActivity extends BaseActivity implements
		AdapterView.OnItemSelectedListener {

	protected static final String TAG = PublicTrafficTaxActivity.class
			.getSimpleName();
	/**
	 * Config key that holds the plate-type list as JSON, so the list is fetched from the server
	 * only until one non-empty copy has been saved.
	 */
	private static final String CACHE_KEY = PublicTrafficTaxActivity.class
			.getName() + ".CCHPZL_LIST";
	private static final String SERVICE_SEARCH = "CcFcTdService";
	private static final String SERVICE_VERIFY = "";
	private static final String SERVICE_TYPE = "publicDmService";
	private static final String METHOD_LIST = "getCcsNsxx";
	private static final String METHOD_VERIFY = "";
	private static final String METHOD_TYPE = "getDmList";
	private static final int REQUEST_CODE_DETAIL = 0x11;
	public static final String RESULT = "result";
	/**
	 * Written by onItemSelected when a year is chosen and read by query and verifyCommon; true
	 * means the frame-number field is used, false the owner-name field.
	 */
	private static boolean isNewData = true;
	private TitleView ttlTrafficTax;
	private SpinnerView spvType;// 号牌种类
	private SpinnerView spvYear;// 年度
	private EditView evCheckingCode;// 验证码
	private EditView evNumber;// 车牌号码
	private EditView evEnd4Number;// 车架号后4位
	private EditView evUsername;// 车主名称
	private Button btnQuery;// 查询
	private LinearLayout llEditArea;
	private ArrayAdapter<KeyPair> adapter;

	/**
	 * Step counter for twTrafficNumber's clear-and-refill cycle: 0 is idle, 1 means the text was
	 * just cleared, 2 means it was just put back.
	 */
	private int changeCase = 0;
	private String srString;

	/**
	 * Backing list of the plate-type adapter; both the cache path and callBackHpzlSpinner add
	 * items to it in place and then notify the adapter.
	 */
	private List<KeyPair>list=new ArrayList<KeyPair>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.public_traffic_tax_activity);
		// ADJUST_PAN pans the window to keep the focused field above the soft keyboard instead of
		// resizing the layout.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		EventUtil.postEvent(this, "10501");

		init();
	}

	protected void init() {

		ttlTrafficTax = (TitleView) findViewById(R.id.ttlTrafficTax);
		spvType = (SpinnerView) findViewById(R.id.spvType);
		spvYear = (SpinnerView) findViewById(R.id.spvYear);
		evCheckingCode = (EditView) findViewById(R.id.evCheckingCode);
		evNumber = (EditView) findViewById(R.id.evNumber);
		evEnd4Number = (EditView) findViewById(R.id.evEnd4Number);
		evUsername = (EditView) findViewById(R.id.evUsername);
		btnQuery = (Button) findViewById(R.id.btnQuery);
		llEditArea = (LinearLayout) findViewById(R.id.llEditArea);

		ttlTrafficTax.setLeftClickListener(this);
		btnQuery.setOnClickListener(this);

		evCheckingCode.setRightClickListener(this);

		evNumber.setTextChangedListener(twTrafficNumber);

		evNumber.setClickEditTextFocusEnd();

		// The keyboard action on the plate field moves focus to the frame-number field, and that
		// field's action moves it on to the captcha; returning false leaves the event unconsumed.
		evNumber.setActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
				evEnd4Number.setEditorFocus();
				return false;
			}
		});

		evEnd4Number.setActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
				evCheckingCode.setEditorFocus();
				return false;
			}
		});

		initSpvTypeData();
		initSpvYearData();
		// Only the year spinner reports selections here, so onItemSelected can index keyPairsYears
		// directly by position.
		spvYear.setOnSpinnerItemSelectedListener(this);
	}

	@Override
	protected void onResume() {
		// A new captcha is fetched every time the screen returns to the front, and getVerify also
		// clears any code already typed.
		getVerify();
		super.onResume();
	}

	private void initSpvTypeData(){
		adapter = new ArrayAdapter<KeyPair>(
				this,
				R.layout.spinner_view_item_left_align,
				list);
		adapter.setDropDownViewResource(R.layout.spinner_view_select_item);
		spvType.setSpinnerAdapter(adapter);
		// A cached list with at least one item fills the spinner and returns early with no network
		// call; an empty, unparsable-to-null or empty-list cache falls through to the server
		// request.
		String keyValue=ConfigTools.getConfigValue(CACHE_KEY, "");
		if(!StringUtil.isEmpty(keyValue)){
			KeyPairList keyList=new Gson().fromJson(keyValue, KeyPairList.class);
			if(keyList!=null ){
				List<KeyPair> listTemp = keyList.getList();
				if(listTemp!=null && listTemp.size()>0){
					list.addAll(listTemp);
					setSpinnerSelected();
					adapter.notifyDataSetChanged();
					return;
				}
			}
		}

		Map<String, Object> params = new HashMap<String, Object>();
		// DMLB selects which code list the server returns; CCHPZL matches the plate-type list
		// cached under CACHE_KEY.
		params.put("DMLB", "CCHPZL");
		Request request = new Request(NstApp.url,SERVICE_TYPE, METHOD_TYPE, params);
		LogicTask logicTask = new LogicTask(callBackHpzlSpinner, this);
		logicTask.execute(request);
	}


	/**
	 * Selects the first entry whose SELECTED flag is "Y"; if no entry is flagged, the spinner
	 * keeps its current position.
	 */
	public void setSpinnerSelected(){
		for(int i=0;i<list.size();i++){
			KeyPair keyPair=list.get(i);
			if(keyPair.getSELECTED()!=null && keyPair.getSELECTED().equals("Y")){
				spvType.setSelection(i);
				break;
			}
		}
	}


	private static final int START_YEAR=2008;
	KeyPair[] keyPairsYears=null;

	/**
	 * Years run newest first from the current year down to START_YEAR inclusive, each with the
	 * same text as code and label; a current year two past START_YEAR gives three entries, the
	 * newest at position 0.
	 */
	private void initSpvYearData() {
		int currentYear=Calendar.getInstance().get(Calendar.YEAR);
		int yearSize=currentYear-START_YEAR+1;
		keyPairsYears = new KeyPair[yearSize];
		for (int i=0;i<yearSize;i++) {
			keyPairsYears[i]=new KeyPair(String.valueOf(currentYear-i),String.valueOf(currentYear-i));
		}
		ArrayAdapter<KeyPair> adapter=new ArrayAdapter<KeyPair>(this, R.layout.spinner_view_item_left_align,keyPairsYears);
		adapter.setDropDownViewResource(R.layout.spinner_view_select_item);
		spvYear.setSpinnerAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		// BaseActivity sees every click first, including the title bar's left button, and the
		// switch then handles the two ids this screen owns.
		super.onClick(v);

		switch (v.getId()) {
			case R.id.btnQuery:
				query();
				break;
			// The captcha field's right-side control, registered in init, loads a new captcha
			// image.
			case R.id.ibEditRight:
				getVerify();
				break;
		}
	}

	LogicCallback<KeyPairList> callBackHpzlSpinner = new LogicCallback<KeyPairList>() {

		@Override
		public void onComplete(KeyPairList result) {

			if ((result == null) || (result.getList() == null)) {
				DialogUtil.alert(PublicTrafficTaxActivity.this, "获取号牌种类出现错误，请检查网络");
				return;
			}

			if (result.hasException()) {
				// 异常处理
				DialogUtil.alert(PublicTrafficTaxActivity.this, result.getRtnMsg());
				return;
			}

			if (result.isEmptyData()) {
				DialogUtil.alert(PublicTrafficTaxActivity.this, "获取号牌种类出现错误，请检查网络");
				LogUtils.e(PublicTrafficTaxActivity.this, TAG, "服务器中号牌种类数据为空");
				return;
			}

			// The whole result is saved as JSON so that the next initSpvTypeData can read it back
			// as a KeyPairList and skip the request.
			Gson gson = new Gson();
			String jsonString = gson.toJson(result);
			ConfigTools.setConfigValue(CACHE_KEY, jsonString);
			list.addAll(result.getList());
			setSpinnerSelected();
			adapter.notifyDataSetChanged();
		}
	};


	private void query() {
		Bundle bundleTaxInfo=new Bundle();

		Map<String, Object> param = ParamUtil.getParamMap(bundleTaxInfo);
		param.put("CCHPZL_DM", getSpinnerValue(spvType));// 车船号牌种类代码
		param.put("ND", getSpinnerValue(spvYear));// 年度
		param.put("YZM",  evCheckingCode.getEditMiddleText());// 验证码
		// The plate number is upper-cased before it is sent and before the length check in
		// verifyCommon.
		param.put("CCPHM", evNumber.getEditMiddleText().toUpperCase());// 车船牌号码
		// Only one identity field goes into the request, chosen by the year: CJH for isNewData,
		// otherwise CCZMC, and verifyCommon reads the same key.
		if (isNewData) {
			param.put("CJH", evEnd4Number.getEditMiddleText());// 车辆识别代码（车架号后四位）
		} else {
			param.put("CCZMC", evUsername.getEditMiddleText());// 车船主名称
		}
		ParamUtil.addVerifyInfo2Param(this, param);

		// Nothing is sent unless every check passes; a failed check has already shown a toast and
		// focused the field to fix.
		if (verifyCommon(param)) {
			Request request = new Request(NstApp.url,
					SERVICE_SEARCH,
					METHOD_LIST, param);
			LogicTask logicTask = new LogicTask(searchCallback, this);
			logicTask.execute(request);
		}
	}

	LogicCallback<PublicTrafficTaxResult> searchCallback = new LogicCallback<PublicTrafficTaxResult>() {
		@Override
		public void onComplete(PublicTrafficTaxResult result) {
			// A null result alerts nothing; it only loads a new captcha and puts focus back on the
			// captcha field for re-entry.
			if (result == null) {
				//查询失败重新刷图片
				getVerify();
				evCheckingCode.setFocusedMiddleText();
				return;
			}
			List<PublicTrafficTaxInfo> resultList = result.getList();
			// Server errors and empty results show the server's own message and then load a new
			// captcha.
			if (result.hasException() || result.isEmptyData()) {
				DialogUtil.alert(PublicTrafficTaxActivity.this,
						result.getRtnMsg());
				//查询失败重新刷图片
				getVerify();
				return;
			}
			if (resultList != null) {

				Intent intentResult = new Intent(PublicTrafficTaxActivity.this,PublicTrafficTaxDetailActivity.class);
				Bundle bundleInfo = new Bundle();
				// The detail screen receives the whole result object, not just its list, under the
				// RESULT key.
				bundleInfo.putSerializable(RESULT, result);
				intentResult.putExtras(bundleInfo);
				startActivity(intentResult);
			} else {

				getVerify(); // 没有查询到结果，刷新验证码
				DialogUtil.alert(PublicTrafficTaxActivity.this, "没有查询到符合条件的结果");
			}
		}
	};

	LogicCallback<byte[]> verifyCallback = new LogicCallback<byte[]>() {
		@Override
		public void onComplete(byte[] result) {
			// A failed or empty download shows the unavailable placeholder instead of a captcha
			// image.
			if (result == null) {
				evCheckingCode.setRightDrawable(getResources().getDrawable(R.drawable.verify_code_not_avalible));
			} else {
				Bitmap bitmap = ImageUtil.bytesToBitmap(result);
				evCheckingCode.setRightBitmap(bitmap);
			}
		}
	};

	/**
	 * 获得验证码
	 */
	private void getVerify() {
		evCheckingCode.setEditMiddleText("");
		Map<String, Object> body = new HashMap<String, Object>();
		ParamUtil.addVerifyInfo2Param(this, body);

		Request request = new Request(NstApp.url_yzm,
				SERVICE_VERIFY,
				METHOD_VERIFY, body, true);
		LogicTask logicTask = new LogicTask(verifyCallback, this, false);
		logicTask.execute(request);
	}

	/**
	 * Returns the DM code of the selected KeyPair, or "" when nothing is selected or the code is
	 * empty; an empty plate type then fails the first check in verifyCommon.
	 */
	private String getSpinnerValue(SpinnerView spinner){
		KeyPair keyPair=(KeyPair) spinner.getSelectedItem();
		if(keyPair!=null && !StringUtil.isEmpty(keyPair.getDM())){
			return keyPair.getDM();
		}else{
			return "";
		}
	}

	/**
	 * Checks in a fixed order and stops at the first failure: plate type, plate number, the
	 * year-dependent identity field, then captcha. It expects query to have put every key it
	 * reads.
	 */
	private boolean verifyCommon(Map<String, Object> param) {

		String ccphm = param.get("CCPHM").toString();

		String hpzlDm=param.get("CCHPZL_DM").toString();
		if (StringUtil.isEmpty(hpzlDm)) {
			DialogUtil.toast(PublicTrafficTaxActivity.this, "请选择号牌种类");
			return false;
		}

		// A plate number needs at least three characters after trimming, so "A1" is rejected.
		if (StringUtil.isEmpty(ccphm) || ccphm.trim().length() < 3) {
			DialogUtil.toast(PublicTrafficTaxActivity.this, "请输入车牌号码");
			evNumber.setFocusedOnTextEnd();
			return false;
		}

		if (isNewData) {
			String cjh = param.get("CJH").toString();
			if (StringUtil.isEmpty(cjh)) {
				DialogUtil.toast(PublicTrafficTaxActivity.this, "请输入车架号后四位");
				evEnd4Number.setFocusedMiddleText();
				return false;
			}
		} else {
			String cczmc = param.get("CCZMC").toString();
			if (StringUtil.isEmpty(cczmc)) {
				DialogUtil.toast(PublicTrafficTaxActivity.this, "请输入车主名称");
				evUsername.setFocusedMiddleText();
				return false;
			}

		}
		if (StringUtil.isEmpty(param.get("YZM"))) {
			DialogUtil.toast(PublicTrafficTaxActivity.this, "验证码不能为空");
			evCheckingCode.setFocusedMiddleText();
			return false;
		}

		return true;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Years before 2013 switch the form to owner name and hide the frame-number field; 2013
		// and later do the reverse. Picking "2012", for example, shows evUsername and makes query
		// send CCZMC.
		if (keyPairsYears.length > 0) {
			KeyPair keyPair = keyPairsYears[position];
			if (Integer.parseInt(keyPair.getDM()) < 2013) {
				evUsername.setVisibility(View.VISIBLE);
				evEnd4Number.setVisibility(View.GONE);
				isNewData = false;
			} else {
				evUsername.setVisibility(View.GONE);
				evEnd4Number.setVisibility(View.VISIBLE);
				isNewData = true;
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	private TextWatcher twTrafficNumber=new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		// When the field is edited, step 0 saves the text and clears it. If the field notifies
		// this watcher of its own edits, the clear re-enters at step 1, which appends the saved
		// text, and that append re-enters at step 2, which resets to 0. Typing "A" therefore ends
		// with "A" in the field again and the counter back at 0.
		@Override
		public void afterTextChanged(Editable s) {

			// 每次输入后先清空再重新追加文本，changeCase 记录当前所处的步骤
				if(changeCase==0){

					srString=s.toString();

					// Empty text leaves the counter at 0, so clearing an already empty field does
					// not begin a refill.
					if(s.toString().equals("")){

						changeCase=0;
					}
					else{
						changeCase=1;
					}
					s.clear();
				}else if(changeCase==1) {
					changeCase=2;
					s.append(srString);
				}else{
					changeCase=0;
				}

		}
	};
}
