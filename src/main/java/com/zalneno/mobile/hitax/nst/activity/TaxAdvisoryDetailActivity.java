/*
 * Shows one advisory question and its answer by letting UIUtil fill llDetail from the
 * TaxAdvisoryInfo the list passed in. The result is set at once, so however the screen closes, the
 * caller gets RESULT_OK with the question id under jhd_dm and IS_SUECCESS true.
 */
package com.zalneno.mobile.hitax.nst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.utils.UIUtil;
import com.zalneno.mobile.hitax.nst.R;
import com.zalneno.mobile.hitax.nst.model.TaxAdvisoryInfo;
import com.zalneno.mobile.hitax.nst.widget.TitleView;

/**
 * 问题咨询详情界面：显示所选咨询的问题与答复，返回时告知列表该咨询已查看
 */
@ActivityDesc("问题咨询详情界面")
public class TaxAdvisoryDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tax_advisory_detail_activity);
		TitleView ttlAdvisoryDetail = (TitleView) findViewById(R.id.ttlAdvisoryDetail);
		ttlAdvisoryDetail.setLeftClickListener(this);
		TaxAdvisoryInfo info = (TaxAdvisoryInfo) getIntent().getSerializableExtra(TaxAdvisoryActivity.SELECT_ADVISORY);
		UIUtil.setObject2UI((LinearLayout) findViewById(R.id.llDetail), info);
		// The result is set in onCreate rather than on finish, so leaving with the back button
		// still delivers it.
		Intent data = new Intent();
		data.putExtra("jhd_dm", info.getWTID());
		data.putExtra("IS_SUECCESS", true);
		setResult(RESULT_OK, data);
	}
}
