/*
 * An activity that shows the main layout, listens to button1 and posts client data once on create;
 * each click logs a custom event, then opens Test2.
 */
package com.zalneno.mobile.example;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalneno.mobile.common.analysis.MaasAgent;

public class Test extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById(R.id.button1).setOnClickListener(this);

		//上传设备信息
		MaasAgent.postClientData(this);
	}

	@Override
	public void onClick(View v) {
		//自定义事件
		MaasAgent.onEvent(this, "业务1");
		Intent intent = new Intent(this, Test2.class);
		startActivity(intent);
	}

}
