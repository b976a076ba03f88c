/*
 * Loads and shows the details of one project whose code arrives in the launching intent under
 * DATA_XMBM. onCreate wires the title's back action and calls requestServer, which posts the code
 * to the remote service. The callback shows an alert for a service error and opens login on a
 * session timeout. Otherwise it binds the result, with thousand separators added, into the detail
 * layout. A successful login sends the same request again.
 */
package com.zalneno.mobile.hitax.nst.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.remoteservice.LogicCallback;
import com.zalneno.mobile.common.remoteservice.LogicTask;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.common.utils.UIUtil;
import com.zalneno.mobile.hitax.nst.NstApp;
import com.zalneno.mobile.hitax.nst.R;
import com.zalneno.mobile.hitax.nst.model.FangDiChanXMInfo;
import com.zalneno.mobile.hitax.nst.utils.EventUtil;
import com.zalneno.mobile.hitax.nst.widget.TitleView;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 房地产项目详情<br>
 * 
 * 
 */
@ActivityDesc("企业信息房地产项目详情")
public class TaxEnterpriseFDCXMDetailActivity extends BaseActivity {
	
	private final String TAG = this.getClass().getSimpleName();

	/**
	 * 房地产项目-》房地产项目明细
	 */
	private static final String SERVICE = "SbzsService";
	/**
	 * Together with SERVICE, names the remote endpoint for one project's details.
	 */
	private static final String METHOD = "queryFdcxmMxxx";
	
	/**
	 * Intent extra key that the list activity uses to pass the selected project's code.
	 */
	public static final String DATA_XMBM = "XMBM";
	/**
	 * Compared in onActivityResult so only this activity's login triggers a retry.
	 */
	private static final int REQUEST_CODE_FDC_DETAIL_LOGIN = 804;//登录
	
	FangDiChanXMInfo info = new FangDiChanXMInfo();
	
	/**
	 * 初始化Activity
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tax_enterprise_fdcxm_detail_activity);
		EventUtil.postEvent(this,"30407"); //统计自定义事件
		init();
	}
	
	/**
	 * 初始化组件
	 */
	private void init(){
		TitleView ttvTaxEtprsTDZZDetailTitle = (TitleView)findViewById(R.id.ttvTaxEtprsTDZZDetailTitle);
		ttvTaxEtprsTDZZDetailTitle.setLeftClickListener(this);
		
		requestServer();
	}
	
	/**
	 * 唯一的请求，入口方法
	 */
	private void requestServer(){
		//接受上一个页面传过来的项目编码
		Bundle bundle = getIntent().getExtras();
		// Without extras no request is made and the layout stays unfilled.
		if(bundle != null){
			String xmbm = bundle.getString(DATA_XMBM);
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("XMBM", xmbm);
			// Unlike the list screen, no list view is passed to the task.
			new LogicTask<FangDiChanXMInfo>(callback, TaxEnterpriseFDCXMDetailActivity.this).execute(new Request(NstApp.url, SERVICE, METHOD, param));
		}
	}
	
	/*
	 * 请求返回后渲染UI
	 */
	LogicCallback<FangDiChanXMInfo> callback = new LogicCallback<FangDiChanXMInfo>() {
		
		@Override
		public void onComplete(FangDiChanXMInfo result) {
			if (result != null) {
				if(result.hasException()){
					DialogUtil.alert(TaxEnterpriseFDCXMDetailActivity.this, result.getRtnMsg());
				}else if(result.hasSessionTimeout()){
					Intent in = new Intent(TaxEnterpriseFDCXMDetailActivity.this, LoginActivity.class);
					startActivityForResult(in, TaxEnterpriseFDCXMDetailActivity.REQUEST_CODE_FDC_DETAIL_LOGIN);
				}else{
					LinearLayout llTaxEtprsTDZZDetail = (LinearLayout) findViewById(R.id.llTaxEtprsTDZZDetail);
					// Field values from the converted result are written into the views under this
					// layout.
					UIUtil.setObject2UI(llTaxEtprsTDZZDetail, result.convertThousandSeperate());
				}
			}
		}
	};
	
	/**
	 * 处理登陆返回值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//判断登陆Activity的结果
		if(requestCode == TaxEnterpriseFDCXMDetailActivity.REQUEST_CODE_FDC_DETAIL_LOGIN && resultCode == Activity.RESULT_OK){
			// Reads the project code from the same intent again, so the retry asks for the same
			// project.
			requestServer();
		}
	}

}
