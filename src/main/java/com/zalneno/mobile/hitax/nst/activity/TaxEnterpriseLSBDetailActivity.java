/*
 * Shows a zero-declaration record passed in as a serializable intent extra and lets the user
 * submit it. requestServer renders the record straight from the intent, with no network call. The
 * commit button opens a confirm dialog, and confirming posts the taxpayer's global fields plus the
 * record's period and item code to the remote service. A "00" return code shows the message;
 * dismissing it opens a new TaxDeclarationLsbActivity, finishes the instance held in
 * TaxDeclarationLsbActivity.minstance, then finishes this screen. Any other code only shows the
 * message.
 */
package com.zalneno.mobile.hitax.nst.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.zalneno.mobile.hitax.nst.model.LingSbInfo;
import com.zalneno.mobile.hitax.nst.model.LsbRtnMsg;
import com.zalneno.mobile.hitax.nst.utils.EventUtil;
import com.zalneno.mobile.hitax.nst.widget.TitleView;

import java.util.HashMap;

/**
 * 
 * 1、零申报项目详情<br>
 * 
 * 
 */
@ActivityDesc("零申报项目详情")
public class TaxEnterpriseLSBDetailActivity extends BaseActivity {
	
	/**
	 * 零申报-》提交申报
	 */
	private static final String SERVICE = "mobilesbjkservice";
	/**
	 * The service and method that goToCommitSbxx posts the zero declaration to.
	 */
	private static final String METHOD = "goCommitLsb";
	
	/**
	 * Intent extra key holding the LingSbInfo record to show and submit.
	 */
	public static final String DATA_XMXQ = "XMXQ";
	/**
	 * Has the same value as the detail screen's code, but it is only compared inside this
	 * activity.
	 */
	private static final int REQUEST_CODE_LSB_DETAIL_LOGIN = 804;//登录
	
	FangDiChanXMInfo info = new FangDiChanXMInfo();
	/**
	 * It is assigned after confirm returns, and the button listeners read it when clicked to
	 * dismiss that dialog.
	 */
	private Dialog setupConfirmDialog;
	
	/**
	 * 初始化
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tax_enterprise_lsb_detail_activity);
		//统计自定义事件
        EventUtil.postEvent(this,"30407");
        // Declared final so the click listeners can capture the record for the later submit.
        final LingSbInfo lingSbInfo = (LingSbInfo)getIntent().getSerializableExtra(DATA_XMXQ);
		init();
		
		findViewById(R.id.btnCommitSb).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// confirm returns the dialog, and both button listeners read it through the field
				// when clicked.
				setupConfirmDialog = DialogUtil.confirm(TaxEnterpriseLSBDetailActivity.this,
						"是否确认申报?", "系统提示", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The dialog is dismissed before the request starts, so only one
								// submit follows each confirmation.
								setupConfirmDialog.dismiss();
								goToCommitSbxx(lingSbInfo);
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								setupConfirmDialog.dismiss();
							}
						});
				// Back and outside taps are disabled, so the user must choose one of the two
				// buttons.
				setupConfirmDialog.setCancelable(false);
				setupConfirmDialog.setCanceledOnTouchOutside(false);
			}
		});
	}
	
	/**
	 * 初始化组件
	 */
	private void init(){
		TitleView ttvTaxEtprsLSBDetailTitle = (TitleView)findViewById(R.id.ttvTaxEtprsLSBDetailTitle);
		ttvTaxEtprsLSBDetailTitle.setLeftClickListener(this);
		requestServer();
	}
	
	/**
	 * 唯一入口方法
	 */
	private void requestServer()
	{
		//接受从上一个页面传过来的项目详情
		LingSbInfo lingSbInfo = (LingSbInfo)getIntent().getSerializableExtra(DATA_XMXQ);
		// A missing extra leaves the layout empty with no alert.
		if(lingSbInfo != null){
			if(lingSbInfo.hasException()){
				// The record's own exception flag is checked, because no request is made here.
				DialogUtil.alert(TaxEnterpriseLSBDetailActivity.this, "数据加载失败");
			}
			else{
				//渲染UI
				LinearLayout llTaxEtprsLSBDetail = (LinearLayout)findViewById(R.id.llTaxEtprsLSBDetail);
				UIUtil.setObject2UI(llTaxEtprsLSBDetail, lingSbInfo);
			}
		}
		
	}
	
	/**
	 * 处理登陆返回值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//判断登陆Activity的结果
		if(requestCode == TaxEnterpriseLSBDetailActivity.REQUEST_CODE_LSB_DETAIL_LOGIN && resultCode == Activity.RESULT_OK){
			// After login the record is re-rendered from the intent; the declaration is not
			// resubmitted.
			requestServer();
		}
	}
	
	/**
	 * 提交零申报
	 * @param lingSbInfo
	 */
	private void goToCommitSbxx(LingSbInfo lingSbInfo) {
		// Values come from the global taxpayer info except the item code and the period, which
		// come from the chosen record.
		HashMap<String, Object> param = new HashMap<String, Object>(); // 零申报参数
		param.put("BZ", "2");// 标志
		param.put("NSRSBH", NstApp.nsrInfo.getNSRSBH()); // （纳税人识别号）
		param.put("NSRMC", NstApp.nsrInfo.getNSRMC()); // 纳税人名称
		param.put("DJXH", NstApp.nsrInfo.getNSRDZDAH());// 纳税人电子档案号( 主体注册信息 )
		param.put("DJZCLX_DM", NstApp.nsrInfo.getDJZCLX_DM());// 登记注册类型代码(主体注册信息 )
		param.put("FDDBRSFZJHM", NstApp.nsrInfo.getFDDBRSFZJHM()); // 法定代表人身份证件号码(主体注册信息)
		param.put("HY_DM", NstApp.nsrInfo.getHY_DM()); // 行业代码(主体注册信息)
		// The same getter also supplies SWJG_DM, so both keys send one value.
		param.put("ZGSWSKFJ_DM", NstApp.nsrInfo.getNSR_SWJG_DM()); // 主管税务所（科、分局）代码
																		// （主体注册信息
																		// ）
		param.put("JDXZ_DM", NstApp.nsrInfo.getJDXZ_DM()); // 街道乡镇 （主体注册信息）
		param.put("DWLSGX_DM", NstApp.nsrInfo.getLSGX_DM()); // 登记单位隶属关系 （主体注册信息）
		param.put("FDDBRSFZJLX_DM", NstApp.nsrInfo.getFDDBRSFZJLX_DM());// 法定代表人身份证件类型 （主体注册信息）
		param.put("ZSXM_DM", lingSbInfo.getZSXM_DM()); // 征收项目代码
		// The record's SKSQQ and SKSQZ are sent as SSSQ_Q and SSSQ_Z.
		param.put("SSSQ_Q", lingSbInfo.getSKSQQ());// 税款所属期起
		param.put("SSSQ_Z", lingSbInfo.getSKSQZ()); // 税款所属期至
		param.put("CZRY_DM", NstApp.nsrInfo.getCZRY_DM()); // 操作人员代码
		param.put("SWJG_DM", NstApp.nsrInfo.getNSR_SWJG_DM()); // 税务机关代码
 		
		/* 提交零申报 */
		new LogicTask<LsbRtnMsg>(lsbCallback, TaxEnterpriseLSBDetailActivity.this).execute(new Request(NstApp.url, SERVICE, METHOD, param));
	}
	/*
	 * 零申报提交结果处理
	 */
	LogicCallback<LsbRtnMsg> lsbCallback = new LogicCallback<LsbRtnMsg>() {
		@Override
		public void onComplete(LsbRtnMsg result) {
			// A null result produces no message, and the screen stays open.
			if (result != null) {
				// 判断是否申报成功
				Log.v("零申报返回:", result.getRtnCode() + "," + result.getRtnMsg());
				// Putting the constant first makes a null return code fall through to the failure
				// branch.
				if ("00".equals(result.getRtnCode())) {
					DialogUtil.alert(TaxEnterpriseLSBDetailActivity.this, result.getRtnMsg(),
							new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The new list screen starts before the old instance and this screen
							// finish, so a list screen stays open.
							startActivity(new Intent(TaxEnterpriseLSBDetailActivity.this, TaxDeclarationLsbActivity.class));
							TaxDeclarationLsbActivity.minstance.finish();
							finish();
						}
					});
				} else {
					// On failure the user stays here and can confirm again.
					DialogUtil.alert(TaxEnterpriseLSBDetailActivity.this, result.getRtnMsg());
				}
			}
		}
	};
	
}
