package com.zalneno.mobile.hitax.nst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.zalneno.mobile.hitax.nst.adapter.TaxNotDeclareAdapter;
import com.zalneno.mobile.hitax.nst.model.TaxNotDeclareInfo;
import com.zalneno.mobile.hitax.nst.model.TaxNotDeclareResult;
import com.zalneno.mobile.hitax.nst.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 未申报信息列表界面：列出尚未申报的征收项目及是否逾期
 */
@ActivityDesc("未申报信息列表界面")
public class TaxNotDeclareCollectActivity extends BaseActivity implements HeadUpdateListView.OnRefreshListener {
	/**
	 * 未申报项目数，按用户缓存（NoticeService写入）
	 */
	public static final String CACHE_KEY_NOTDECLE_NUM = TaxNotDeclareCollectActivity.class.getName() + ".NOTDECLE_NUM";

	private static final String CACHE_KEY = TaxNotDeclareCollectActivity.class.getName() + ".NOTDECLE_LIST";

	private static final String SERVICE_LIST = "SbzsService";

	private static final String METHOD_LIST = "queryWsbxx";

	private static final int REQUEST_CODE_NOTDECLE_LOGIN = 59;

	private TextView tvNoData;
	private HeadUpdateListView lvList;
	private TaxNotDeclareAdapter adapter;
	private List<TaxNotDeclareInfo> listData = new ArrayList<TaxNotDeclareInfo>();
	private Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tax_list_activity);
		TitleView ttlList = (TitleView) findViewById(R.id.ttlList);
		ttlList.setTitleText("未申报信息");
		ttlList.setLeftClickListener(this);
		tvNoData = (TextView) findViewById(R.id.tvNoData);
		lvList = (HeadUpdateListView) findViewById(R.id.lvList);
		adapter = new TaxNotDeclareAdapter(this, listData);
		lvList.setAdapter(adapter);
		lvList.setLastUpdatedTime(ConfigTools.getConfigCacheDate(CACHE_KEY, System.currentTimeMillis(),
				"yyyy年MM月dd日 HH:mm", true));
		lvList.setOnRefreshListener(this);
		if (NstApp.isLogin && NstApp.isSessionValidate) {
			loadCache();
		}
		query();
	}

	private void loadCache() {
		String json = ConfigTools.getConfigValue(CACHE_KEY, "", NstApp.nsrInfo.getPK(), true);
		if (!StringUtil.isEmpty(json)) {
			updateList(gson.fromJson(json, TaxNotDeclareResult.class));
		}
	}

	private void query() {
		tvNoData.setVisibility(View.GONE);
		if (!NstApp.isLogin || !NstApp.isSessionValidate) {
			startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_CODE_NOTDECLE_LOGIN);
			return;
		}
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("QX_SWJG_DM", NstApp.nsrInfo.getNSR_SWJG_DM());
		param.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());
		param.put("NSRDZDAH", NstApp.nsrInfo.getNSRDZDAH());
		param.put("IS_GS_BH", NstApp.nsrInfo.getIS_GS_BH());
		new LogicTask<TaxNotDeclareResult>(callback, this, lvList).execute(
				new Request(NstApp.url, SERVICE_LIST, METHOD_LIST, param));
	}

	LogicCallback<TaxNotDeclareResult> callback = new LogicCallback<TaxNotDeclareResult>() {

		@Override
		public void onComplete(TaxNotDeclareResult result) {
			if (result != null) {
				if (result.hasException()) {
					DialogUtil.alert(TaxNotDeclareCollectActivity.this, result.getRtnMsg());
				} else if (result.hasSessionTimeout()) {
					startActivityForResult(new Intent(TaxNotDeclareCollectActivity.this, LoginActivity.class),
							REQUEST_CODE_NOTDECLE_LOGIN);
				} else {
					ConfigTools.setConfigValue(CACHE_KEY, gson.toJson(result), NstApp.nsrInfo.getPK(), true);
					updateList(result);
					tvNoData.setVisibility(listData.isEmpty() ? View.VISIBLE : View.GONE);
				}
			}
		}
	};

	/**
	 * 未申报项目一次全部返回，不显示加载更多
	 */
	private void updateList(TaxNotDeclareResult result) {
		if (result != null) {
			listData.clear();
			if (result.getList() != null) {
				listData.addAll(result.getList());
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_NOTDECLE_LOGIN && resultCode == RESULT_OK) {
			loadCache();
			query();
		}
	}
}
