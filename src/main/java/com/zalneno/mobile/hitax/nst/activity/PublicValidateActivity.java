/*
 * Lets a user look up an invoice either by typing its code, number, password and a verification
 * code or by scanning a code, then opens PublicValidateDetailActivity with the answer. A
 * verification image is fetched on every resume and when its field's right button is tapped, and
 * verify_callback clears the typed code and shows the new image. A typed search must pass
 * isValidate before search runs, while a scan result from onActivityResult goes straight to
 * ewmsearch; both post to the same service and share searchCallback. The OCR button only fills the
 * code and number fields. eventInfo and startMillis, set for each request, are read by
 * sendEventInfo to log each outcome with its duration.
 */
package com.zalneno.mobile.hitax.nst.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.analysis.objects.EventInfo;
import com.zalneno.mobile.common.model.KeyPair;
import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.ocr.OcrActivity;
import com.zalneno.mobile.common.ocr.OcrHelper;
import com.zalneno.mobile.common.remoteservice.LogicCallback;
import com.zalneno.mobile.common.remoteservice.LogicTask;
import com.zalneno.mobile.common.utils.DateUtils;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.common.utils.ImageUtil;
import com.zalneno.mobile.common.utils.LogUtils;
import com.zalneno.mobile.common.utils.ParamUtil;
import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.common.utils.UIUtil;
import com.zalneno.mobile.hitax.nst.NstApp;
import com.zalneno.mobile.hitax.nst.R;
import com.zalneno.mobile.hitax.nst.ewm.activity.EwmCaptureActivity;
import com.zalneno.mobile.hitax.nst.model.InvoiceInfo;
import com.zalneno.mobile.hitax.nst.model.KeyPairList;
import com.zalneno.mobile.hitax.nst.utils.EventUtil;
import com.zalneno.mobile.hitax.nst.utils.OcrUtil;
import com.zalneno.mobile.hitax.nst.widget.EditView;
import com.zalneno.mobile.hitax.nst.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 电子发票查询
 */
@ActivityDesc("发票信息查询")
public class PublicValidateActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = PublicValidateActivity.class.getName();
	/**
	 * Both search paths call this service and differ only in the method name: search uses
	 * METHOD_SEARCH and ewmsearch uses METHOD_EWM_SEARCH.
	 */
	private static final String SERVICE_SEARCH = "DzswjFpService";
	private static final String METHOD_SEARCH = "nsrFpCx";
	private static final String METHOD_EWM_SEARCH = "nsrEwmFpCx";
	
	private TitleView ttlValidatetitle;
	private EditView edvValidateTaxCode;
	private EditView edvValidateTaxNum;
	private EditView edvValidateTaxmm;
	private EditView edvValidateVrf;
	private Button btnValidateSearch;

	 String isAward = "";
	
	public Bitmap bitmap;

	public static final String IS_YJFP = "is_yjfp";
	/**
	 * Holds "0" after an OCR result and "2" while a scanned code's search is sent. While it is
	 * "2", isValidate accepts any input.
	 */
	private String ermsmbz	 = "";
	public ArrayAdapter<KeyPair> adapter = null;
	/**
	 * Filled only by setTypeView, which appends; handing it the same list twice stores every pair
	 * twice.
	 */
	List<KeyPair> dataList = new ArrayList<KeyPair>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_validate_activity);
		EventUtil.postEvent(this, "10401");
		// init must follow setContentView, since every view it looks up comes from that layout.
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing here gives a new image each time the screen returns, including from the OCR,
		// scan and detail screens, and the callback also clears any code typed for the old image.
		getVerify();
	}

	private void init() {
	
		ttlValidatetitle = (TitleView) findViewById(R.id.ttlValidatetitle);
		edvValidateTaxCode = (EditView) findViewById(R.id.edvValidateTaxCode);
		edvValidateTaxNum = (EditView) findViewById(R.id.edvValidateTaxNum);
		edvValidateTaxmm = (EditView) findViewById(R.id.edvValidateTaxmm);
		edvValidateVrf = (EditView) findViewById(R.id.edvValidateVrf);
		ImageButton ibImage = edvValidateVrf.getRightImageButton();
		// The verification image button is fixed at 115 by 35 dp and right-aligned, and FIT_XY
		// stretches whatever bitmap arrives to exactly that box.
		int pxHeight = UIUtil.dip2px(this, 35);
		int pxWidth = UIUtil.dip2px(this, 115);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(pxWidth, pxHeight);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ibImage.setLayoutParams(lp);
		ibImage.setScaleType(ImageView.ScaleType.FIT_XY);
	
		btnValidateSearch = (Button) findViewById(R.id.btnValidateSearch);

		ttlValidatetitle.setLeftClickListener(this);
		edvValidateVrf.setRightClickListener(this);
		btnValidateSearch.setOnClickListener(this);
		// OCR sits on the code field and scanning on the number field; these listeners take their
		// own clicks, so the activity's onClick sees only the search button, the verification
		// button and the title.
		edvValidateTaxCode.setRightClickListener(new OcrListener());
		edvValidateTaxNum.setRightClickListener(new EwmListener());
	}

	private String srString;
	private TextWatcher yzmTextWatcher  = new TextWatcher() {
		
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		public void afterTextChanged(Editable s) {
			if (changeCase == 0) {
				srString = s.toString().toLowerCase();
				if (s.toString().equals("")) {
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
	int changeCase = 0;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Request codes 1 and 2 match the startActivityForResult calls in OcrListener and
	    // EwmListener.
	    if (requestCode == 1) {
	        if (resultCode == RESULT_OK) {
	        	ermsmbz	 = "0";
	            String text = data.getStringExtra("text");
	            
	            // 解析结果
	            String[] codeAndNumber = OcrUtil.dealResult(text);
	            // Indexes 0 and 1 are read, so dealResult must return at least two entries; the
	            // fields are only filled, and the user still presses search so that isValidate
	            // checks them.
	            LogUtils.i(this, TAG, "识别结果：\n" + text + "\n发票代码：" + codeAndNumber[0] + "\n发票号码：" + codeAndNumber[1]);
	            
	            // 设置信息
	            edvValidateTaxCode.setEditMiddleText(codeAndNumber[0]);
	            edvValidateTaxNum.setEditMiddleText(codeAndNumber[1]);
	            DialogUtil.toastLong(this, "请核对扫描结果是否正确");
	        }
	    } else if(requestCode == 2) {
	        // Only a scan that returned a code starts a search, with input validation skipped.
	        if (resultCode == RESULT_OK && data != null) {
	            String ewmstr = data.getStringExtra("ID");
	            LogUtils.i(this, TAG, "二维码:" + ewmstr);
	            ermsmbz	 = "2";
	            ewmsearch(ewmstr);
	            // A search typed after the scan is checked again.
	            ermsmbz	 = "";
	        }
	    }
	    super.onActivityResult(requestCode, resultCode, data);
	}


	private Bitmap parseData2Bitmap(byte[] data) {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int winWidth = display.getWidth();
		int winHeight = display.getHeight();

		Bitmap origin = BitmapFactory.decodeByteArray(data, 0, data.length);
		Matrix matrix = new Matrix();
		matrix.postRotate(90);
		origin = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(),
				origin.getHeight(), matrix, false);

		int width = origin.getWidth();
		int height = origin.getHeight();
		matrix = new Matrix();
		float wRatio = (float) winWidth / (float) width;
		float hRatio = (float) winHeight / (float) height;
		matrix.postScale(wRatio, hRatio);
		Bitmap origin2 = Bitmap
				.createBitmap(origin, 0, 0, width, height, matrix, false);

		int x, y;
		x = (winWidth - (winWidth * 4 / 5)) / 2;
		y = winHeight / 2 - winHeight / 16 - 20;

		if (hRatio == 1.0) {
			origin2 = Bitmap.createBitmap(origin2, x, y, winWidth * 4 / 5 + 10,
					winHeight / 8 + 50);
		} else {
			origin2 = Bitmap.createBitmap(origin2, x, y, winWidth * 4 / 5 + 10,
					winHeight / 8 + 50);
		}

		origin2 = origin2.copy(Bitmap.Config.ARGB_8888, true);

		return origin2;
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// ibEditRight is the right button of the verification field registered in init; any other
		// id, such as the title's left button, only reaches super.onClick, which runs for every
		// click.
		switch (v.getId()) {
		case R.id.btnValidateSearch:
			if (isValidate()) search();
			break;
		case R.id.ibEditRight:
			getVerify();
			break;
		}
		super.onClick(v);
	}
	
	/**
	 * Runs when the image request finishes: the old typed code is cleared either way, and null
	 * bytes show the unavailable drawable instead of a bitmap.
	 */
	LogicCallback<byte[]> verify_callback = new LogicCallback<byte[]>() {
		@Override
		public void onComplete(byte[] result) {
			edvValidateVrf.setEditMiddleText("");
			if (result != null) {
				Bitmap bmp = ImageUtil.bytesToBitmap(result);
				edvValidateVrf.setRightBitmap(bmp);
			} else {
				edvValidateVrf.setRightDrawable(getResources().getDrawable(R.drawable.verify_code_not_avalible));
			}
		}
	};
	
	private void getVerify() {
		Map<String, Object> body = new HashMap<String, Object>();
		ParamUtil.addVerifyInfo2Param(this, body);
		// ParamUtil adds its verification parameters to the otherwise empty body before the image
		// request is sent to NstApp.url_yzm_doget.
		new LogicTask(verify_callback, this, false).execute(new Request(NstApp.url_yzm_doget, "", "", body, true, true)); 
	}
	
	/**
	 * Branches are tested in order: null result, exception or empty data, code 2050, empty code,
	 * code 2010, then blank NSRMC and LGRQ; only the last case opens the detail screen. A new
	 * verification image is requested in the null, exception or empty, and 2050 branches, and the
	 * empty-code branch alerts without logging an event.
	 */
	LogicCallback<InvoiceInfo> searchCallback = new LogicCallback<InvoiceInfo>() {
		@Override
		public void onComplete(InvoiceInfo result) {
			if (result != null) {
				if (result.hasException() || result.isEmptyData()) {
					DialogUtil.alert(PublicValidateActivity.this, result.getRtnMsg());
					getVerify();
					sendEventInfo(result, result.getRtnMsg());
				} else if ("2050".equals(result.getRtnCode())) {
					getVerify();
					edvValidateVrf.setEditMiddleText("");
					edvValidateVrf.setFocusedMiddleText();
					sendEventInfo(result, "验证码失效");
				} else {
					if(!StringUtil.isEmpty(result.getRtnCode())){
						if(result.getRtnCode().equals("2010")){
						    DialogUtil.alert(PublicValidateActivity.this, result.getRtnMsg());
						    sendEventInfo(result, result.getRtnMsg());
						}else{
							// A reply counts as empty only when both NSRMC and LGRQ are blank;
							// NSRMC blank with LGRQ set still opens the details.
							if (StringUtil.isEmpty(result.getNSRMC()) && StringUtil.isEmpty(result.getLGRQ())) {
								sendEventInfo(result, result.getRtnMsg());
								DialogUtil.alert(PublicValidateActivity.this, "查询的数据不存在");
							}else{
								sendEventInfo(result, "查询成功");
								// The detail screen gets the whole result plus the three field
								// texts; after a scan these fields hold whatever is currently
								// typed in them, not the scanned string.
								Intent intent = new Intent(PublicValidateActivity.this,PublicValidateDetailActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("result", result);
								intent.putExtras(bundle);
								intent.putExtra("fpdm",edvValidateTaxCode.getEditMiddleText());
								intent.putExtra("fphm",edvValidateTaxNum.getEditMiddleText());
								intent.putExtra("fpmm",edvValidateTaxmm.getEditMiddleText());
								startActivity(intent);
							}
						}
					}else{
						DialogUtil.alert(PublicValidateActivity.this, "无查询结果");
					}
				}
			} else {
				// sendEventInfo receives null here, which Gson serializes as the text null.
				getVerify();
				edvValidateVrf.setEditMiddleText("");
				edvValidateVrf.setFocusedMiddleText();
				sendEventInfo(result, "查询失败");
			}
		}
	};
	
	/**
	 * Overwritten by each search or ewmsearch and read by sendEventInfo when an answer arrives, so
	 * each logged event carries the body and start time of the latest request.
	 */
	private EventInfo eventInfo = null;
	private Gson gson = new Gson();
	private long startMillis = 0;
	
	/**
	 * The scanned string goes into FP_DM with the other three fields empty, so no typed input or
	 * verification code is sent.
	 */
	private void ewmsearch(String ewmstr) {
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("FP_DM", ewmstr);
		body.put("FPHM", "");
		body.put("FPMM", "");
		body.put("YZM", "");
		ParamUtil.addVerifyInfo2Param(this, body);
		eventInfo = new EventInfo(gson.toJson(body));
		eventInfo.setStartTime(DateUtils.getCurrentTime());
		startMillis = System.currentTimeMillis();
		new LogicTask(searchCallback, this).execute(new Request(NstApp.url, SERVICE_SEARCH, METHOD_EWM_SEARCH, body));
	}
	
	/**
	 * Sends the four field texts as typed; isValidate has already checked them unless ermsmbz was
	 * "2".
	 */
	private void search() {
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("FP_DM", edvValidateTaxCode.getEditMiddleText());
		body.put("FPHM", edvValidateTaxNum.getEditMiddleText());
		body.put("FPMM", edvValidateTaxmm.getEditMiddleText());
		body.put("YZM", edvValidateVrf.getEditMiddleText());
		ParamUtil.addVerifyInfo2Param(this, body);
		eventInfo = new EventInfo(gson.toJson(body));
		eventInfo.setStartTime(DateUtils.getCurrentTime());
		startMillis = System.currentTimeMillis();
		new LogicTask(searchCallback, this).execute(new Request(NstApp.url, SERVICE_SEARCH, METHOD_SEARCH, body));
	}
	/**
	 * 发送事件
	 * @param msg
	 * @param result
	 */
	private void sendEventInfo(InvoiceInfo result,String msg){
		// eventInfo stays null until the first request, and nothing is posted while it is null.
		// Duration is the elapsed milliseconds since the request started: started at 1000 and
		// answered at 1850 gives "850".
		if (eventInfo != null) {
			eventInfo.setResContent(gson.toJson(result));
			eventInfo.setResult(msg);
			eventInfo.setEndTime(DateUtils.getCurrentTime());
			eventInfo.setDuration(String.valueOf(System.currentTimeMillis()-startMillis));
			EventUtil.postEvent(this, "10403", eventInfo);
		}
	}

	/**
	 * 将返回的数据加入到集合中
	 * @param result
	 */
	public void setTypeView(KeyPairList result) {
		// A null list adds nothing; otherwise each pair is appended in order after the existing
		// entries.
		List<KeyPair> resultList = result.getList();
		if (resultList != null) {
			for (KeyPair keyPair : resultList) {
				dataList.add(keyPair);
			}
		}
	}
	/**
	 * 验证各输入框是否符合条件
	 * @return
	 */
	private boolean isValidate() {
		// Checks stop at the first failure, toasting a message and focusing that field, in the
		// order code, number, password, verification code. The length checks run even when a field
		// is not marked required: a 10-character code fails the 12-character test and returns
		// false before the number is checked.
		if(!"2".equals(ermsmbz)){
		   if (edvValidateTaxCode.getRequireWritable()
					&& StringUtil.isEmpty(edvValidateTaxCode
							.getEditMiddleText())) {
				DialogUtil.toast(this, R.string.public_validate_notice_code);
				edvValidateTaxCode.setFocusedMiddleText();
				return false;
			}
		   if(edvValidateTaxCode.getEditMiddleText().length() != 12){
			   DialogUtil.toast(this, R.string.public_validate_notice_code_length);
			   edvValidateTaxCode.setFocusedMiddleText();
			   return false;
		    }
		   if(edvValidateTaxNum.getRequireWritable()
					&& StringUtil.isEmpty(edvValidateTaxNum
							.getEditMiddleText())){
				DialogUtil.toast(this, R.string.public_validate_notice_num);
				edvValidateTaxNum.setFocusedMiddleText();
				return false;
		    }
		   if(edvValidateTaxNum.getEditMiddleText().length() != 8){
			   DialogUtil.toast(this, R.string.public_validate_notice_num_length);
			   edvValidateTaxNum.setFocusedMiddleText();
			   return false;
		    }
		   if(edvValidateTaxmm.getRequireWritable()
					&& StringUtil.isEmpty(edvValidateTaxmm.getEditMiddleText())){
				DialogUtil.toast(this, R.string.public_validate_notice_password);
				edvValidateTaxmm.setFocusedMiddleText();
				return false;
		    }
		   if(edvValidateTaxmm.getEditMiddleText().length() != 8){
			   DialogUtil.toast(this, R.string.public_validate_notice_mm_length);
			   edvValidateTaxmm.setFocusedMiddleText();
			   return false;
		    }
			// The verification code is checked only for emptiness, without regard to
			// getRequireWritable.
			if (StringUtil.isEmpty(edvValidateVrf.getEditMiddleText())) {
				DialogUtil.toast(this, R.string.public_stamp_notice_yzm2);
				edvValidateVrf.setFocusedMiddleText();
				return false;
			}
			
		}
		return true;
	}

	
	/**
	 * 到扫码按钮的点击事件
	 */
	private class EwmListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(PublicValidateActivity.this, EwmCaptureActivity.class);
			// Request code 2 routes the scanner's answer to the scan branch of onActivityResult.
			startActivityForResult(intent, 2);
			
		}
	}
	/**
	 * OCR按钮的点击事件
	 */
	private class OcrListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			//  SD卡中是否存在
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				// Reached only with external storage mounted; OcrHelper.init runs before the
				// launch, and request code 1 routes the recognised text back to onActivityResult.
				OcrHelper.init(PublicValidateActivity.this);
				Intent intent = new Intent(PublicValidateActivity.this, OcrActivity.class);
				startActivityForResult(intent, 1);
			} else {
				DialogUtil.toast(PublicValidateActivity.this, "SD卡不存在");
			}
		}
	}	
}
