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
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.common.widget.HeadUpdateListView;
import com.zalneno.mobile.hitax.nst.NstApp;
import com.zalneno.mobile.hitax.nst.R;
import com.zalneno.mobile.hitax.nst.model.LingSbInfo;
import com.zalneno.mobile.hitax.nst.model.LingSbResult;
import com.zalneno.mobile.hitax.nst.widget.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 零申报项目列表界面：列出可零申报的项目，点击进入零申报项目详情进行申报
 */
@ActivityDesc("零申报项目列表界面")
public class TaxDeclarationLsbActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		HeadUpdateListView.OnRefreshListener {
	/**
	 * 当前列表界面，零申报成功后由详情页面关闭
	 */
	public static TaxDeclarationLsbActivity minstance;

	private static final String SERVICE_LIST = "mobilesbjkservice";

	private static final String METHOD_LIST = "queryLsbxm";

	private static final int REQUEST_CODE_LSB_LOGIN = 805;

	private TextView tvNoData;
	private HeadUpdateListView lvList;
	private MyAdapter adapter = new MyAdapter();
	private List<LingSbInfo> listData = new ArrayList<LingSbInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		minstance = this;
		setContentView(R.layout.tax_list_activity);
		TitleView ttlList = (TitleView) findViewById(R.id.ttlList);
		ttlList.setTitleText("零申报");
		ttlList.setLeftClickListener(this);
		tvNoData = (TextView) findViewById(R.id.tvNoData);
		lvList = (HeadUpdateListView) findViewById(R.id.lvList);
		lvList.setAdapter(adapter);
		lvList.setOnItemClickListener(this);
		lvList.setOnRefreshListener(this);
		query();
	}

	private void query() {
		tvNoData.setVisibility(View.GONE);
		if (NstApp.isLogin && NstApp.isSessionValidate) {
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());
			param.put("NSRDZDAH", NstApp.nsrInfo.getNSRDZDAH());
			new LogicTask<LingSbResult>(callback, this, lvList).execute(
					new Request(NstApp.url, SERVICE_LIST, METHOD_LIST, param));
		} else {
			startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_CODE_LSB_LOGIN);
		}
	}

	LogicCallback<LingSbResult> callback = new LogicCallback<LingSbResult>() {

		@Override
		public void onComplete(LingSbResult result) {
			if (result != null) {
				if (result.hasException()) {
					DialogUtil.alert(TaxDeclarationLsbActivity.this, result.getRtnMsg());
				} else if (result.hasSessionTimeout()) {
					startActivityForResult(new Intent(TaxDeclarationLsbActivity.this, LoginActivity.class),
							REQUEST_CODE_LSB_LOGIN);
				} else {
					listData.clear();
					if (result.getList() != null) {
						listData.addAll(result.getList());
					}
					adapter.notifyDataSetChanged();
					lvList.refreshLoadMoreState("0");
					tvNoData.setVisibility(listData.isEmpty() ? View.VISIBLE : View.GONE);
				}
			}
		}
	};

	@Override
	public void onRefresh() {

	}

	@Override
	public void onRefresh(int currentPage, int pageSize, boolean reload) {
		query();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, TaxEnterpriseLSBDetailActivity.class);
		intent.putExtra(TaxEnterpriseLSBDetailActivity.DATA_XMXQ, listData.get(position - 1));
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_LSB_LOGIN && resultCode == RESULT_OK) {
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
				convertView = View.inflate(TaxDeclarationLsbActivity.this, R.layout.tax_item_list_item, null);
				convertView.findViewById(R.id.tvMoney).setVisibility(View.GONE);
			}
			LingSbInfo info = listData.get(position);
			((TextView) convertView.findViewById(R.id.tvName)).setText(info.getZSXM_MC());
			((TextView) convertView.findViewById(R.id.tvPeriod)).setText("所属期：" + info.getSKSQQ() + " 至 " + info.getSKSQZ());
			return convertView;
		}
	}
}
