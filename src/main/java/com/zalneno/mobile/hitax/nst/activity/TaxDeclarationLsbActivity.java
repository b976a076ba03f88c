/*
 * Lists the items the taxpayer can file a zero return for, using TaxListActivity without a cache.
 * Tapping a row opens TaxEnterpriseLSBDetailActivity with that item. The static minstance points
 * at this screen from onCreate onward, so the detail screen can reach it after a successful
 * filing.
 */
package com.zalneno.mobile.hitax.nst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.hitax.nst.NstApp;
import com.zalneno.mobile.hitax.nst.R;
import com.zalneno.mobile.hitax.nst.adapter.ListBaseAdapter;
import com.zalneno.mobile.hitax.nst.model.LingSbInfo;
import com.zalneno.mobile.hitax.nst.model.LingSbResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 零申报项目列表界面：列出可零申报的项目，点击进入零申报项目详情进行申报
 */
@ActivityDesc("零申报项目列表界面")
public class TaxDeclarationLsbActivity extends TaxListActivity<LingSbResult, LingSbInfo> implements
		AdapterView.OnItemClickListener {
	/**
	 * 当前列表界面，零申报成功后由详情页面关闭
	 */
	public static TaxDeclarationLsbActivity minstance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		minstance = this;
		init("零申报", new ListBaseAdapter<LingSbInfo>(this, listData) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = View.inflate(mContext, R.layout.tax_item_list_item, null);
					// The money field is hidden only when a row is first inflated. Rows are
					// recycled only among this adapter's own rows, which were all inflated here,
					// so recycled rows keep it hidden too.
					convertView.findViewById(R.id.tvMoney).setVisibility(View.GONE);
				}
				LingSbInfo info = mList.get(position);
				((TextView) convertView.findViewById(R.id.tvName)).setText(info.getZSXM_MC());
				((TextView) convertView.findViewById(R.id.tvPeriod)).setText("所属期：" + info.getSKSQQ() + " 至 " + info.getSKSQZ());
				return convertView;
			}
		}, LingSbResult.class, null);
		lvList.setOnItemClickListener(this);
	}

	@Override
	protected Request request(int pageNum) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());
		param.put("NSRDZDAH", NstApp.nsrInfo.getNSRDZDAH());
		return new Request(NstApp.url, "mobilesbjkservice", "queryLsbxm", param);
	}

	@Override
	protected List<LingSbInfo> getList(LingSbResult result) {
		return result.getList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, TaxEnterpriseLSBDetailActivity.class);
		// The whole LingSbInfo at listData index position - 1 is passed as the extra, because the
		// view's positions run one ahead of the data.
		intent.putExtra(TaxEnterpriseLSBDetailActivity.DATA_XMXQ, listData.get(position - 1));
		startActivity(intent);
	}
}
