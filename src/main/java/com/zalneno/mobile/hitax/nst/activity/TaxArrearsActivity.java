/*
 * Lists the taxpayer's unpaid payment vouchers on top of TaxListActivity. request sends NSRSBH and
 * NSRDZDAH to queryWjkpzxx, getList takes the YZXX entries from the reply, and the first page is
 * cached per user under CACHE_KEY. Tapping a row opens TaxPayActivity for that voucher. When that
 * screen comes back flagged TAXPAYFINISH, the list is queried again from page 1 so it shows the
 * vouchers still unpaid.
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
import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.hitax.nst.NstApp;
import com.zalneno.mobile.hitax.nst.R;
import com.zalneno.mobile.hitax.nst.adapter.ListBaseAdapter;
import com.zalneno.mobile.hitax.nst.model.TaxPayInMobileSummaryInfo;
import com.zalneno.mobile.hitax.nst.model.TaxPayInMoblieInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 欠税缴款列表界面：列出未缴款的凭证，点击进入缴款页面，缴款返回后重新查询
 */
@ActivityDesc("欠税缴款列表界面")
public class TaxArrearsActivity extends TaxListActivity<TaxPayInMoblieInfo, TaxPayInMobileSummaryInfo> implements
		AdapterView.OnItemClickListener {
	/**
	 * 未缴款凭证数，按用户缓存（NoticeService写入）
	 */
	public static final String CACHE_KEY_NUM = TaxArrearsActivity.class.getName() + ".ARREARS_NUM";

	/**
	 * Holds the whole first-page reply as JSON, separate from CACHE_KEY_NUM, which holds only a
	 * count.
	 */
	private static final String CACHE_KEY = TaxArrearsActivity.class.getName() + ".ARREARS_LIST";

	private static final int REQUEST_CODE_PAY = 57;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must run after super.onCreate, and lvList exists only once init has run, so the
		// click listener is set after it.
		init("欠税缴款", new ListBaseAdapter<TaxPayInMobileSummaryInfo>(this, listData) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					// Rows are reused, and all three texts are set below on every call, so a
					// recycled row never keeps an old voucher's values.
					convertView = View.inflate(mContext, R.layout.tax_item_list_item, null);
				}
				TaxPayInMobileSummaryInfo info = mList.get(position);
				((TextView) convertView.findViewById(R.id.tvName)).setText(info.getPZZL_MC() + "  " + info.getZSXMMC());
				((TextView) convertView.findViewById(R.id.tvPeriod)).setText("所属期：" + info.getSSSQ() + "  缴款期限：" + info.getJKQX());
				((TextView) convertView.findViewById(R.id.tvMoney)).setText(StringUtil.getPrice(info.getZSE()) + "元  逾期："
						+ info.getSFYQTEXT());
				return convertView;
			}
		}, TaxPayInMoblieInfo.class, CACHE_KEY);
		lvList.setOnItemClickListener(this);
	}

	@Override
	protected Request request(int pageNum) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());
		param.put("NSRDZDAH", NstApp.nsrInfo.getNSRDZDAH());
		// pageNum is not sent; the whole list comes back in one reply, which matches the inherited
		// getTotal of "0".
		return new Request(NstApp.url, "mobilesbjkservice", "queryWjkpzxx", param);
	}

	@Override
	protected List<TaxPayInMobileSummaryInfo> getList(TaxPayInMoblieInfo result) {
		return result.getYZXX();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list view's positions run one ahead of listData, so the tapped voucher is at index
		// position - 1.
		TaxPayInMobileSummaryInfo info = listData.get(position - 1);
		Intent intent = new Intent(this, TaxPayActivity.class);
		intent.putExtra("JKPZXH", info.getYZPZXH());
		intent.putExtra("PZZL_DM", info.getPZZL_DM());
		startActivityForResult(intent, REQUEST_CODE_PAY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a finished payment reloads; if the pay screen returns no data or the flag is false,
		// the list is left as it is.
		if (requestCode == REQUEST_CODE_PAY && data != null && data.getBooleanExtra("TAXPAYFINISH", false)) {
			query(1);
		}
	}
}
