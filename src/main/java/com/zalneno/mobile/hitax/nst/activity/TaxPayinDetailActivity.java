/*
 * Shows the details of one payment record chosen in the list or search screen. The record is read
 * from the intent extra stored under TaxPayinActivity.SELECT_OBJ. Its tax amount is formatted with
 * a 元 suffix, and then UIUtil.setObject2UI fills the layout area from the record's fields.
 */
package com.zalneno.mobile.hitax.nst.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.common.utils.UIUtil;
import com.zalneno.mobile.hitax.nst.R;
import com.zalneno.mobile.hitax.nst.model.TaxPayinInfo;
import com.zalneno.mobile.hitax.nst.utils.EventUtil;
import com.zalneno.mobile.hitax.nst.widget.TitleView;

@ActivityDesc("缴款信息详情界面")
public class TaxPayinDetailActivity extends BaseActivity {

	protected static final String TAG = TaxPayinDetailActivity.class.getSimpleName();
	private TitleView ttlPayinDetail;
	private LinearLayout llFillArea;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tax_payin_detail_activity);
		EventUtil.postEvent(this, "30802");
		init();
	}

	protected void init() {

		ttlPayinDetail = (TitleView) findViewById(R.id.ttlPayinDetail);
		llFillArea = (LinearLayout) findViewById(R.id.llFillArea);

		ttlPayinDetail.setLeftClickListener(this);

		TaxPayinInfo info = (TaxPayinInfo) getIntent().getSerializableExtra(TaxPayinActivity.SELECT_OBJ);

		setDetailUI(info);
	}

	private void setDetailUI(TaxPayinInfo info) {

		// 将详情数据放入显示区域中
		// 税额后加上单位
		info.setSE(StringUtil.getPrice(info.getSE()) + "元");
		UIUtil.setObject2UI(llFillArea, info);
	}

}
