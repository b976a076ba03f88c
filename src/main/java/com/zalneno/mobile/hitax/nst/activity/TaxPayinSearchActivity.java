/*
 * Searches payment records by a date range chosen in the search view and shows the pages in a
 * pull-to-refresh list. A search clears the rows and requests page 1. Refreshes reread the dates
 * from the search view and request the page given by the list. The shared callback either appends
 * rows or starts login on session timeout. After login, the last page is requested again with the
 * current dates.
 */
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
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.common.widget.HeadUpdateListView;
import com.zalneno.mobile.hitax.nst.NstApp;
import com.zalneno.mobile.hitax.nst.R;
import com.zalneno.mobile.hitax.nst.adapter.AdapterFactory;
import com.zalneno.mobile.hitax.nst.adapter.ListBaseAdapter;
import com.zalneno.mobile.hitax.nst.model.TaxPayinInfo;
import com.zalneno.mobile.hitax.nst.model.TaxPayinResult;
import com.zalneno.mobile.hitax.nst.utils.EventUtil;
import com.zalneno.mobile.hitax.nst.widget.SearchView;
import com.zalneno.mobile.hitax.nst.widget.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ActivityDesc("缴款信息查询界面")
public class TaxPayinSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		SearchView.SearchListener, HeadUpdateListView.OnRefreshListener {
	/**
	 * 调用的服务类
	 */
	public static final String SERVICE_LIST = "QlskkpService";
	/**
	 * 按日期查询缴款信息用的服务方法
	 */
	public static final String METHOD_LIST = "queryYjkxxFordzswjByDate";

	/** 将选中的对象传给详情页面时使用的关键字名称 */
	public static final String SELECT_OBJ = "select_obj";

	protected static final String TAG = TaxPayinSearchActivity.class.getSimpleName();

	/**
	 * Request code that marks a return from the login screen opened by the callback when the
	 * session times out.
	 */
	private static final int REQUEST_CODE_PAYIN_SEARCH_LOGIN = 881;

	private TitleView ttlPayin;
	private HeadUpdateListView lvList;
	private ListBaseAdapter<TaxPayinInfo> adapter;
	/**
	 * The adapter is built over this list, so every change must be followed by
	 * notifyDataSetChanged.
	 */
	private List<TaxPayinInfo> list = new ArrayList<TaxPayinInfo>();
	/**
	 * Set only by onRefresh. A new search keeps the previous value, so its rows are appended to
	 * the list that doSearch has just emptied.
	 */
	private boolean reload = false;
	private int currentPageNum = 1;

	private SearchView svPayin;
	private TextView tvPayinNoData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tax_payin_search_activity);
		EventUtil.postEvent(this, "30803");
		init();
	}

	protected void init() {
		tvPayinNoData = (TextView) findViewById(R.id.tvPayinNoData);
		ttlPayin = (TitleView) findViewById(R.id.ttlPayin);
		lvList = (HeadUpdateListView) findViewById(R.id.lvList);
		svPayin = (SearchView) findViewById(R.id.svPayin);

		ttlPayin.setLeftClickListener(this);

		svPayin.setSearchListener(this);

		adapter = AdapterFactory.getInstance().getTaxPayinAdapter(this, list, false);
		lvList.setAdapter(adapter);

		lvList.setOnItemClickListener(this);
		lvList.setOnRefreshListener(this);
	}

	/**
	 * 查询
	 */
	@Override
	public void doSearch(String startDate, String endDate) {
		list.clear();
		adapter.notifyDataSetChanged();

		// 设置了日期
		if (!startDate.equals("-1")) {
			query(1, NstApp.pageSize, startDate, endDate);
		}
	}

	private void query(int pageNum, int pageSize, String startDate, String endDate) {
		currentPageNum = pageNum;
		// The no-data label is hidden before each request. Only a reload result can show it again.
		tvPayinNoData.setVisibility(View.GONE);

		Map<String, Object> param = new HashMap<String, Object>();

		if (NstApp.nsrInfo != null) {
			param.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());
			param.put("QX_SWJG_DM", NstApp.nsrInfo.getNSR_SWJG_DM());
			param.put("NSRDZDAH", NstApp.nsrInfo.getNSRDZDAH());
			param.put("IS_GS_BH", NstApp.nsrInfo.getIS_GS_BH());
		}

		param.put("JKRQ_Q", startDate);
		param.put("JKRQ_Z", endDate);

		param.put("pageNo", pageNum + "");
		// Unlike the list screen, this screen sends pageSize explicitly. NstApp.pageSize is used
		// in every call.
		param.put("pageSize", pageSize + "");

		new LogicTask<TaxPayinResult>(callback, TaxPayinSearchActivity.this, lvList).execute(new Request(NstApp.url, SERVICE_LIST, METHOD_LIST, param));

	}

	/**
	 * 登录页面返回后重新进行查询
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case REQUEST_CODE_PAYIN_SEARCH_LOGIN:
			if (resultCode == RESULT_OK) {
				// Dates are read from the search view again, not saved with the request, so
				// changing them before login finishes changes what is retried.
				String[] date = svPayin.getDates();
				if (reload) {
					query(1, NstApp.pageSize, date[0], date[1]);
				} else {
					query(currentPageNum, NstApp.pageSize, date[0], date[1]);
				}
			}
			break;
		}
	}

	/**
	 * description: LogicCallBack的具体实现,处理查询结果并更新列表
	 */
	LogicCallback<TaxPayinResult> callback = new LogicCallback<TaxPayinResult>() {

		@Override
		public void onComplete(TaxPayinResult result) {
			if (result != null) {

				if (result.hasException()) {
					DialogUtil.alert(TaxPayinSearchActivity.this, result.getRtnMsg());

				} else if (result.hasSessionTimeout()) {

					Intent in = new Intent(TaxPayinSearchActivity.this, LoginActivity.class);
					startActivityForResult(in, REQUEST_CODE_PAYIN_SEARCH_LOGIN);

				} else {

					List<TaxPayinInfo> resultList = result.getList();
					if (resultList != null) {

						// In reload mode the rows are replaced, and an empty page shows the
						// no-data label. Otherwise the page is appended.
						if (reload) {
							list.clear();
							if (resultList.size() > 0) {
								tvPayinNoData.setVisibility(View.GONE);
							} else {
								tvPayinNoData.setVisibility(View.VISIBLE);
							}
						}

						// 更新数据
						updateList(result);
					}
				}
			}
		}
	};

	/**
	 * 列表数据，更新后在列表界面刷新显示
	 * 
	 * @param result
	 */
	private void updateList(TaxPayinResult result) {
		if (result != null && result.getList() != null) {
			list.addAll(result.getList());
			adapter.notifyDataSetChanged();

			// The no-argument form is used here, unlike the list screen, which passes a total.
			lvList.refreshLoadMoreState();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// 进入详情页面
		Intent intent = new Intent(this, TaxPayinDetailActivity.class);
		// The view position is one higher than the index in the list, so one is subtracted before
		// the lookup.
		intent.putExtra(SELECT_OBJ, list.get(position - 1));
		startActivity(intent);
	}

	@Override
	public void onRefresh() {

	}

	/**
	 * description: HeadUpdateListView的回调函数原型，这里是下拉刷新按钮触发的动作
	 */
	@Override
	public void onRefresh(int currentPage, int pageSize, boolean reload) {
		this.reload = reload;
		String[] date = svPayin.getDates();
		// The pageSize from the list view is ignored. NstApp.pageSize is sent instead, together
		// with the current search dates.
		query(currentPage, NstApp.pageSize, date[0], date[1]);
	}

}
