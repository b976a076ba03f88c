package com.zalneno.mobile.hitax.nst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.zalneno.mobile.hitax.nst.adapter.TaxNotifyAdapter;
import com.zalneno.mobile.hitax.nst.model.BaseInfo;
import com.zalneno.mobile.hitax.nst.model.TaxNotifyInfo;
import com.zalneno.mobile.hitax.nst.model.TaxNotifyResult;
import com.zalneno.mobile.hitax.nst.service.NoticeService;
import com.zalneno.mobile.hitax.nst.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通知提醒列表界面：分页查询通知提醒，第一页按用户缓存（后台服务读写同一KEY），点击查看内容并标记已读
 */
@ActivityDesc("通知提醒列表界面")
public class TaxNotifyActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		HeadUpdateListView.OnRefreshListener {

	private static final String SERVICE_LIST = "mobiletztx";

	private static final String METHOD_LIST = "getTxList";
	/**
	 * 标记通知提醒已读
	 */
	private static final String METHOD_READ = "updateTxZt";

	private static final int REQUEST_CODE_NOTIFY_LOGIN = 0x40;
	/**
	 * 通知提醒本地缓存KEY，NoticeService、LoginNoticeService读写同一KEY
	 */
	private static final String CACHE_KEY = TaxNotifyActivity.class.getName() + ".NOTIFY_LIST";

	private TitleView ttlList;
	private TextView tvNoData;
	private HeadUpdateListView lvList;
	private TaxNotifyAdapter adapter;
	private List<TaxNotifyInfo> listData = new ArrayList<TaxNotifyInfo>();
	private int currentPageNum = 1;
	private Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tax_list_activity);
		init();
	}

	private void init() {
		ttlList = (TitleView) findViewById(R.id.ttlList);
		ttlList.setLeftClickListener(this);
		tvNoData = (TextView) findViewById(R.id.tvNoData);
		lvList = (HeadUpdateListView) findViewById(R.id.lvList);
		adapter = new TaxNotifyAdapter(this, listData);
		lvList.setAdapter(adapter);
		lvList.setLastUpdatedTime(ConfigTools.getConfigCacheDate(CACHE_KEY, System.currentTimeMillis(),
				"yyyy年MM月dd日 HH:mm", true));
		lvList.setOnItemClickListener(this);
		lvList.setOnRefreshListener(this);
		ttlList.setTitleText("通知提醒");
		if (NstApp.isLogin && NstApp.isSessionValidate) {
			loadCache();
		}
		query(1);
	}

	/**
	 * 显示缓存的第一页及未读数
	 */
	private void loadCache() {
		String json = ConfigTools.getConfigValue(CACHE_KEY, "", NstApp.nsrInfo.getPK(), true);
		if (!StringUtil.isEmpty(json)) {
			TaxNotifyResult result = gson.fromJson(json, TaxNotifyResult.class);
			if (result != null && result.getList() != null) {
				listData.clear();
				listData.addAll(result.getList());
				adapter.notifyDataSetChanged();
				lvList.refreshLoadMoreState("0");
			}
		}
		showUnreadNum();
	}

	private void showUnreadNum() {
		int unreadNum = ConfigTools.getConfigValue(NoticeService.UNREAD_NOTICE_NUM, 0, true);
		ttlList.setTitleText(unreadNum > 0 ? "通知提醒(" + unreadNum + ")" : "通知提醒");
	}

	private void query(int pageNum) {
		currentPageNum = pageNum;
		tvNoData.setVisibility(View.GONE);
		if (!NstApp.isLogin || !NstApp.isSessionValidate) {
			startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_CODE_NOTIFY_LOGIN);
			return;
		}
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());
		param.put("pageNo", pageNum + "");
		param.put("pageSize", NstApp.pageSize + "");
		new LogicTask<TaxNotifyResult>(callback, this, lvList).execute(
				new Request(NstApp.url, SERVICE_LIST, METHOD_LIST, param));
	}

	LogicCallback<TaxNotifyResult> callback = new LogicCallback<TaxNotifyResult>() {

		@Override
		public void onComplete(TaxNotifyResult result) {
			if (result != null) {
				if (result.hasException()) {
					DialogUtil.alert(TaxNotifyActivity.this, result.getRtnMsg());
				} else if (result.hasSessionTimeout()) {
					startActivityForResult(new Intent(TaxNotifyActivity.this, LoginActivity.class),
							REQUEST_CODE_NOTIFY_LOGIN);
				} else if (result.getList() != null) {
					// 第一页替换列表并更新缓存，其后各页追加
					if (currentPageNum == 1) {
						listData.clear();
						ConfigTools.setConfigValue(CACHE_KEY, gson.toJson(result), NstApp.nsrInfo.getPK(), true);
					}
					listData.addAll(result.getList());
					adapter.notifyDataSetChanged();
					lvList.refreshLoadMoreState(result.getTotal());
					tvNoData.setVisibility(listData.isEmpty() ? View.VISIBLE : View.GONE);
					showUnreadNum();
				}
			}
		}
	};

	@Override
	public void onRefresh() {

	}

	@Override
	public void onRefresh(int currentPage, int pageSize, boolean reload) {
		query(currentPage);
	}

	/**
	 * 显示通知内容，未读的标记为已读
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TaxNotifyInfo info = listData.get(position - 1);
		DialogUtil.alert(this, info.getTitle() + "\n" + (info.getPUBLISH() == null ? "" : info.getPUBLISH()));
		if (TaxNotifyInfo.ZT_WD.equals(info.getZt())) {
			info.setZt(TaxNotifyInfo.ZT_YD);
			adapter.notifyDataSetChanged();
			int unreadNum = ConfigTools.getConfigValue(NoticeService.UNREAD_NOTICE_NUM, 0, true);
			ConfigTools.setConfigValue(NoticeService.UNREAD_NOTICE_NUM, Math.max(unreadNum - 1, 0), true);
			showUnreadNum();
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());
			param.put("ywid", info.getYwid());
			new LogicTask<BaseInfo>(new LogicCallback<BaseInfo>() {
				@Override
				public void onComplete(BaseInfo result) {
				}
			}, this, false).execute(new Request(NstApp.url, SERVICE_LIST, METHOD_READ, param));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_NOTIFY_LOGIN && resultCode == RESULT_OK) {
			lvList.resetPageState();
			loadCache();
			query(1);
		}
	}
}
