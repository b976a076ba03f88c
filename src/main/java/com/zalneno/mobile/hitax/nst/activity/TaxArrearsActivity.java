package com.zalneno.mobile.hitax.nst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.remoteservice.LogicCallback;
import com.zalneno.mobile.common.remoteservice.LogicTask;
import com.zalneno.mobile.common.utils.ConfigTools;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.common.widget.HeadUpdateListView;
import com.zalneno.mobile.hitax.nst.NstApp;
import com.zalneno.mobile.hitax.nst.R;
import com.zalneno.mobile.hitax.nst.model.TaxPayInMobileSummaryInfo;
import com.zalneno.mobile.hitax.nst.model.TaxPayInMoblieInfo;
import com.zalneno.mobile.hitax.nst.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 欠税缴款列表界面：列出未缴款的凭证，点击进入缴款页面，缴款返回后重新查询
 */
@ActivityDesc("欠税缴款列表界面")
public class TaxArrearsActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		HeadUpdateListView.OnRefreshListener {
	/**
	 * 未缴款凭证数，按用户缓存（NoticeService写入）
	 */
	public static final String CACHE_KEY_NUM = TaxArrearsActivity.class.getName() + ".ARREARS_NUM";

	private static final String CACHE_KEY = TaxArrearsActivity.class.getName() + ".ARREARS_LIST";

	private static final String SERVICE_LIST = "mobilesbjkservice";

	private static final String METHOD_LIST = "queryWjkpzxx";

	private static final int REQUEST_CODE_ARREARS_LOGIN = 56;

	private static final int REQUEST_CODE_PAY = 57;

	private TextView tvNoData;
	private HeadUpdateListView lvList;
	private MyAdapter adapter = new MyAdapter();
	private List<TaxPayInMobileSummaryInfo> listData = new ArrayList<TaxPayInMobileSummaryInfo>();
	private Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tax_list_activity);
		TitleView ttlList = (TitleView) findViewById(R.id.ttlList);
		ttlList.setTitleText("欠税缴款");
		ttlList.setLeftClickListener(this);
		tvNoData = (TextView) findViewById(R.id.tvNoData);
		lvList = (HeadUpdateListView) findViewById(R.id.lvList);
		lvList.setAdapter(adapter);
		lvList.setLastUpdatedTime(ConfigTools.getConfigCacheDate(CACHE_KEY, System.currentTimeMillis(),
				"yyyy年MM月dd日 HH:mm", true));
		lvList.setOnItemClickListener(this);
		lvList.setOnRefreshListener(this);
		if (NstApp.isLogin && NstApp.isSessionValidate) {
			loadCache();
		}
		query();
	}

	private void loadCache() {
		String json = ConfigTools.getConfigValue(CACHE_KEY, "", NstApp.nsrInfo.getPK(), true);
		if (!StringUtil.isEmpty(json)) {
			updateList(gson.fromJson(json, TaxPayInMoblieInfo.class));
		}
	}

	private void query() {
		tvNoData.setVisibility(View.GONE);
		if (!NstApp.isLogin || !NstApp.isSessionValidate) {
			startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_CODE_ARREARS_LOGIN);
			return;
		}
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());
		param.put("NSRDZDAH", NstApp.nsrInfo.getNSRDZDAH());
		new LogicTask<TaxPayInMoblieInfo>(callback, this, lvList).execute(
				new Request(NstApp.url, SERVICE_LIST, METHOD_LIST, param));
	}

	LogicCallback<TaxPayInMoblieInfo> callback = new LogicCallback<TaxPayInMoblieInfo>() {

		@Override
		public void onComplete(TaxPayInMoblieInfo result) {
			if (result != null) {
				if (result.hasException()) {
					DialogUtil.alert(TaxArrearsActivity.this, result.getRtnMsg());
				} else if (result.hasSessionTimeout()) {
					startActivityForResult(new Intent(TaxArrearsActivity.this, LoginActivity.class),
							REQUEST_CODE_ARREARS_LOGIN);
				} else {
					ConfigTools.setConfigValue(CACHE_KEY, gson.toJson(result), NstApp.nsrInfo.getPK(), true);
					updateList(result);
					tvNoData.setVisibility(listData.isEmpty() ? View.VISIBLE : View.GONE);
				}
			}
		}
	};

	/**
	 * 凭证一次全部返回，不显示加载更多
	 */
	private void updateList(TaxPayInMoblieInfo result) {
		if (result != null) {
			listData.clear();
			if (result.getYZXX() != null) {
				listData.addAll(result.getYZXX());
			}
			adapter.notifyDataSetChanged();
			lvList.refreshLoadMoreState("0");
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onRefresh(int currentPage, int pageSize, boolean reload) {
		query();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TaxPayInMobileSummaryInfo info = listData.get(position - 1);
		Intent intent = new Intent(this, TaxPayActivity.class);
		intent.putExtra("JKPZXH", info.getYZPZXH());
		intent.putExtra("PZZL_DM", info.getPZZL_DM());
		startActivityForResult(intent, REQUEST_CODE_PAY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_ARREARS_LOGIN && resultCode == RESULT_OK) {
			loadCache();
			query();
		} else if (requestCode == REQUEST_CODE_PAY && data != null && data.getBooleanExtra("TAXPAYFINISH", false)) {
			query();
		}
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(TaxArrearsActivity.this, R.layout.tax_item_list_item, null);
			}
			TaxPayInMobileSummaryInfo info = listData.get(position);
			((TextView) convertView.findViewById(R.id.tvName)).setText(info.getPZZL_MC() + "  " + info.getZSXMMC());
			((TextView) convertView.findViewById(R.id.tvPeriod)).setText("所属期：" + info.getSSSQ() + "  缴款期限：" + info.getJKQX());
			((TextView) convertView.findViewById(R.id.tvMoney)).setText(StringUtil.getPrice(info.getZSE()) + "元  逾期："
					+ info.getSFYQTEXT());
			return convertView;
		}
	}
}
