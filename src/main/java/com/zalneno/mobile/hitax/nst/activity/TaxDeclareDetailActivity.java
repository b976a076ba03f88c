/*
 * Shows one personal income tax filing record. UIUtil fills the llDetail layout from the object
 * the query list put under PublicGrsdsQueryActivity.SELECT_OBJ, and the title's left button is
 * wired to this activity.
 */
package com.zalneno.mobile.hitax.nst.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.utils.UIUtil;
import com.zalneno.mobile.hitax.nst.R;
import com.zalneno.mobile.hitax.nst.widget.TitleView;

/**
 * 个人所得税申报详情界面：显示列表中所选的申报记录
 */
@ActivityDesc("个人所得税申报详情界面")
public class TaxDeclareDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tax_declare_detail_activity);
		TitleView ttlDeclareDetail = (TitleView) findViewById(R.id.ttlDeclareDetail);
		ttlDeclareDetail.setLeftClickListener(this);
		UIUtil.setObject2UI((LinearLayout) findViewById(R.id.llDetail),
				getIntent().getSerializableExtra(PublicGrsdsQueryActivity.SELECT_OBJ));
	}
}
