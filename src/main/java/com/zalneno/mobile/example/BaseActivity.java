/*
 * An activity base class that sets up the analytics agent on create: its upload address, error
 * capture and report policy 1. It reports each resume and pause to the agent before the superclass
 * call, so subclasses must call super.
 */
package com.zalneno.mobile.example;

import android.app.Activity;
import android.os.Bundle;

import com.zalneno.mobile.common.analysis.MaasAgent;
import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;

// 配置Activity的信息
@ActivityDesc("基类")
public class BaseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置要上传的服务器地址
		MaasAgent
				.setBaseURL("http://203.0.113.10:8080/adp/aa.webServlet?service=mobileAnalyseService&serviceMethod=dispatch");

		//捕获分析应用的异常
		MaasAgent.onError(this);

		//设置上传策略
		MaasAgent.setDefaultReportPolicy(this, 1);
		
	}

	@Override
	protected void onResume() {

		MaasAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {

		MaasAgent.onPause(this);
		super.onPause();
	}
}
