/*
 * Sample screen that shows the hello_world string in a TextView built in code, with no layout
 * resource.
 */
package com.zalneno.mobile.example;

import android.os.Bundle;
import android.widget.TextView;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;

@ActivityDesc("测试页2")
public class Test2 extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tvText = new TextView(this);
		tvText.setText(R.string.hello_world);
		setContentView(tvText);
	}
}
