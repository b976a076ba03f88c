/*
 * Collects a new advisory question (type, gender, name, phone and content) and submits it to the
 * MobileSqzs service. init wires the views, caps the phone field at 11 characters, fills the
 * gender choices locally and requests the question types, whose response fills the type spinner
 * and is stored under CACHE_KEY. submit runs isValidate before sending; a session timeout opens
 * LoginActivity, and a successful login calls submit again. On success the screen returns
 * RESULT_OK, which the list screen uses to reload its first page.
 */
package com.zalneno.mobile.hitax.nst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.model.KeyPair;
import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.remoteservice.LogicCallback;
import com.zalneno.mobile.common.remoteservice.LogicTask;
import com.zalneno.mobile.common.utils.ConfigTools;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.common.utils.RegexUtils;
import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.hitax.nst.NstApp;
import com.zalneno.mobile.hitax.nst.R;
import com.zalneno.mobile.hitax.nst.model.KeyPairList;
import com.zalneno.mobile.hitax.nst.model.TaxAdvisoryAddResult;
import com.zalneno.mobile.hitax.nst.utils.EventUtil;
import com.zalneno.mobile.hitax.nst.widget.SpinnerView;
import com.zalneno.mobile.hitax.nst.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**编辑问题咨询界面，在此界面可以添加新的问题咨询
 */
@ActivityDesc("问题咨询添加界面")
public class TaxAdvisoryAddActivity extends BaseActivity {

	protected static final String TAG = TaxAdvisoryAddActivity.class
			.getSimpleName();

	/**
	 * 保存问题咨询
	 */
	private static final String SERVICE_SUBMIT = "MobileSqzs";

	/**
	 *  下拉列表
	 */
	private static final String METHOD_SPINNER_LIST = "getDmListTemp";

	/**
	 *  提交问题咨询
	 */
	private static final String METHOD_SUBMIT = "saveYwjhdyd";
	
	/**
	 * 请求添加问题咨询时，如果没有登陆，则通知其登陆，请求码
	 */
	private static final int REQUEST_CODE_ADVISORY_ADD_LOGIN = 0x391;
	/**问题类型本地缓存KEY*/
	private static final String CACHE_KEY = TaxAdvisoryAddActivity.class.getName()
			+ ".ADVISORY_ADD_SPINNER";

	
	/**标题栏，包括标题与编辑按钮*/
	private TitleView ttlAdvisoryAdd;
	/**问题添加区域*/
	private ViewGroup llEditArea;
	/**问题类型*/
	private SpinnerView spvQuestionType;
	/**性别*/
	private SpinnerView spvxbType;
	/**联系电话*/
	private EditText evQuestionPhone;
	/**问题内容*/
	private EditText evQuestionContent;
	
	/**
	 * Name of the person asking, sent as ZXRNAME.
	 */
	private EditText zxrxm;
	/**标题*/
	private EditText evQuestionTitle;
	/**提交按钮*/
	private Button btnSubmit;
	/**下拉类型列表*/
	private List<KeyPair> list = new ArrayList<KeyPair>();
	/**性别列表*/
	private List<KeyPair> xblist = new ArrayList<KeyPair>();
	/**请求类型数据结构*/
	private ArrayAdapter<KeyPair> adapter;
	/**性别类型数据结构*/
	private ArrayAdapter<KeyPair> xbadapter;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tax_advisory_add_activity);
        init();
        EventUtil.postEvent(this, "31003");
    }

    /**
	 * UI初始化方法
	 */
	protected void init() {
		ttlAdvisoryAdd = (TitleView) findViewById(R.id.ttlAdvisoryAdd);
		evQuestionContent = (EditText) findViewById(R.id.evQuestionContent);
		llEditArea = (ViewGroup) findViewById(R.id.llEditArea);
		spvQuestionType = (SpinnerView) findViewById(R.id.spvQuestionType);
		spvxbType = (SpinnerView) findViewById(R.id.spvxbType);
		evQuestionPhone = (EditText) findViewById(R.id.evQuestionPhone);
		zxrxm=(EditText) findViewById(R.id.evQuestionzxrxm);
		// 手机号设置最大长度
		editLength(evQuestionPhone, 11);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		ttlAdvisoryAdd.setLeftClickListener(this);
		btnSubmit.setOnClickListener(this);
		initSpvQuestionData();
		initSpvxbData();
	}

	private void initSpvxbData() {
		// The adapter is bound to xblist before the two entries are added, so notifyDataSetChanged
		// is what makes them appear.
		xbadapter = new ArrayAdapter<KeyPair>(this,
				R.layout.spinner_view_item_left_align, xblist);
		xbadapter.setDropDownViewResource(R.layout.spinner_view_select_item);
		spvxbType.setSpinnerAdapter(xbadapter);
		
		xblist.add(new KeyPair("男", "1"));
		xblist.add(new KeyPair("女", "0"));
		xbadapter.notifyDataSetChanged();
	}

	/**
	 * 初始化问题类型下拉列表
	 */
	private void initSpvQuestionData() {
		adapter = new ArrayAdapter<KeyPair>(this,
				R.layout.spinner_view_item_left_align, list);
		adapter.setDropDownViewResource(R.layout.spinner_view_select_item);
		spvQuestionType.setSpinnerAdapter(adapter);
		Map<String,Object> params = new HashMap<String, Object>();
		// getDmListTemp is called with no parameters; list stays empty until callBackSpinner
		// receives the response.
		new LogicTask<KeyPairList>(callBackSpinner, this).execute(new Request(
				NstApp.url, SERVICE_SUBMIT, METHOD_SPINNER_LIST, params));
	}
	
	LogicCallback<KeyPairList> callBackSpinner = new LogicCallback<KeyPairList>() {
		@Override
		public void onComplete(KeyPairList result) {
			if (result != null) {
				if (result.getList() != null) {
					// The whole KeyPairList is serialised with Gson and stored under CACHE_KEY
					// with no taxpayer key; a null result or null list leaves the spinner empty.
					String json = new Gson().toJson(result);
					ConfigTools.setConfigValue(CACHE_KEY, json);
					// Items are appended, not replaced, so this depends on the request being made
					// once per screen from init.
					list.addAll(result.getList());
					adapter.notifyDataSetChanged();
				}
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Other clicks are handled only by super.onClick.
		if (v.getId() == R.id.btnSubmit) {
			submit();
		}
	}
	
	/**
	 * 提交信息
	 */
	private void submit() {
		if(isValidate()){
			Map<String,Object> params = new HashMap<String, Object>();
			String content = evQuestionContent.getText().toString().trim();
			String phone = evQuestionPhone.getText().toString().trim();
			// Both spinner selections are sent as their toString() text; isValidate has already
			// required a selected question type.
			String xb = spvxbType.getSelectedItem().toString();
			String xm = zxrxm.getText().toString().trim();
			String wtfl = spvQuestionType.getSelectedItem().toString();

			params.put("ZXWTMS",content);
			params.put("ZXWTFL",wtfl);
            params.put("ZXRXB",xb);
            params.put("ZXRNAME",xm);
			params.put("ZXRLXDH",phone);
			new LogicTask<TaxAdvisoryAddResult>(callBackSubmit, this).execute(new Request(
					NstApp.url, SERVICE_SUBMIT, METHOD_SUBMIT, params));
		}
	}
	
	LogicCallback<TaxAdvisoryAddResult> callBackSubmit = new LogicCallback<TaxAdvisoryAddResult>() {
		@Override
		public void onComplete(TaxAdvisoryAddResult result) {
			if (result != null) {
				// The branches are checked in order: error, session timeout, empty data, then
				// success.
				if (result.hasException()) {
					DialogUtil.alert(TaxAdvisoryAddActivity.this, result.getRtnMsg());
				} else if(result.hasSessionTimeout()){
					//未登录状态下，登录页面请求码固定是REQUEST_CODE_ADVISORY_ADD_LOGIN，用此请求码来拦截问题咨询添加流程
					Intent in = new Intent(TaxAdvisoryAddActivity.this,LoginActivity.class);
					startActivityForResult(in, REQUEST_CODE_ADVISORY_ADD_LOGIN);
				} else if (result.isEmptyData()) {
					DialogUtil.alert(TaxAdvisoryAddActivity.this, result.getRtnMsg());
				} else {
					// A non-empty msg shows a fixed notice rather than msg itself, and the screen
					// closes only when the dialog's button is pressed; otherwise it closes at
					// once. Both paths return RESULT_OK.
					String msg=result.getMsg();
					if(!StringUtil.isEmpty(msg)){
						DialogUtil.alert(TaxAdvisoryAddActivity.this, "暂时只处理龙岗区纳税人提交的咨询",new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								setResult(RESULT_OK);
								finish();
								
							}
						});
					}else{
						setResult(RESULT_OK);
						finish();
					}
				}
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		  // submit() reruns validation with the fields as they are now.
		  if(requestCode == REQUEST_CODE_ADVISORY_ADD_LOGIN){ 
			  if(resultCode == RESULT_OK){ 
				  submit(); 
			  }
		  
		  }
	}
	
	/**
	 * 校验数据的有效性，内容不超过两千字，手机号码非空且格式正确
	 * @return
	 */
	private boolean isValidate(){
		// A question type must be selected (none is while the type list is missing). Empty content
		// passes. Trimmed content over 2000 characters fails. The phone number is
		// required, must be exactly 11 characters, and must pass RegexUtils.isMobileNO; a 10-digit
		// entry gets the format message.
		boolean valid = false;
		String content = evQuestionContent.getText().toString().trim();
		if(spvQuestionType.getSelectedItem() == null){
			DialogUtil.toast(this, "请选择问题类型");
		}else if(!StringUtil.isEmpty(content) && content.length() > 2000){
			DialogUtil.toast(this, "内容太长，最多2000字");
			evQuestionContent.requestFocus();
		}else{
			String phone = evQuestionPhone.getText().toString().trim();
			// The LengthFilter from editLength stops typing at 11 characters, so the length check
			// here can only fail for shorter entries.
			if(!StringUtil.isEmpty(phone) && phone.length()>0){
				if(phone.length() == 11){
					if(!RegexUtils.isMobileNO(phone)){
						DialogUtil.toast(this, "请输入正确格式的手机号码");
						evQuestionPhone.requestFocus();
					}else{
						valid = true;
					}
				}else{
					DialogUtil.toast(this, "请输入正确格式的手机号码");
					evQuestionPhone.requestFocus();					
				}
			}else{
				DialogUtil.toast(this, "请输入手机号码");
			}
		}
		return valid;
	}
	

	private void editLength(EditText view, int length) {
		// The first filter returns null, which Android treats as accepting the change as it is;
		// the LengthFilter then cuts input beyond the limit, so pasting 13 digits into the empty
		// phone field keeps the first 11.
		view.setFilters(new InputFilter[] { new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				return null;
			}
		}, new InputFilter.LengthFilter(length) });
	}
}
