/*
 * Lists the signed-in taxpayer's payment records in three-month date windows, showing cached rows
 * first and then fetching the newest window from the remote service. Paging backward moves the
 * window one step earlier, and pull-to-refresh reloads the window ending at the cache date. The
 * list, its cache and the heading are updated by one shared callback. When the session times out,
 * that callback opens the login screen. The login result then repeats the last request, using the
 * saved page number and the saved window dates.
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
import com.zalneno.mobile.common.utils.ConfigTools;
import com.zalneno.mobile.common.utils.DateUtils;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.common.utils.LogUtils;
import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.common.widget.HeadUpdateListView;
import com.zalneno.mobile.hitax.nst.NstApp;
import com.zalneno.mobile.hitax.nst.R;
import com.zalneno.mobile.hitax.nst.adapter.AdapterFactory;
import com.zalneno.mobile.hitax.nst.adapter.ListBaseAdapter;
import com.zalneno.mobile.hitax.nst.model.TaxPayinInfo;
import com.zalneno.mobile.hitax.nst.model.TaxPayinResult;
import com.zalneno.mobile.hitax.nst.utils.EventUtil;
import com.zalneno.mobile.hitax.nst.widget.TitleView;
import com.google.gson.Gson;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ActivityDesc("缴款信息列表界面")
public class TaxPayinActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		HeadUpdateListView.OnRefreshListener {
	/**
	 * 调用的服务类
	 */
	public static final String SERVICE_LIST = "QlskkpService";
	/**
	 * 缴款信息查询用的服务方法
	 */
	public static final String METHOD_LIST = "queryYjkxxFordzswj";

	/** 将选中的对象传给详情页面时使用的关键字名称 */
	public static final String SELECT_OBJ = "select_obj";

	protected static final String TAG = TaxPayinActivity.class.getSimpleName();

	/**
	 * Request code that marks a return from the login screen opened by the session-timeout branch
	 * of the callback.
	 */
	private static final int REQUEST_CODE_PAYIN_LOGIN = 55;

	/**
	 * Serves both as the key for the cached result JSON, stored per taxpayer PK, and as the key
	 * whose cache date sets the window end and the last-updated label.
	 */
	private static final String CACHE_KEY = TaxPayinActivity.class.getName() + ".PAYIN_LIST";

	/**
	 * Length in months of each query window and of the range shown in the heading.
	 */
	private static final int PAYIN_CYCLE_MONTHS = 3;

	private TextView tvPayinDate;
	private TitleView ttlPayin;
	private HeadUpdateListView lvList;
	private ListBaseAdapter<TaxPayinInfo> adapter;
	/**
	 * The adapter is built over this list, so rows change only by mutating it and then calling
	 * notifyDataSetChanged.
	 */
	private List<TaxPayinInfo> listData = new ArrayList<TaxPayinInfo>();
	/**
	 * Set from the refresh callback. When true, a result replaces the rows and the cache, and the
	 * login retry restarts at page 1.
	 */
	private boolean reload = false;
	/**
	 * Stays true until the first successful remote result, which clears the cached rows and writes
	 * that result to the cache.
	 */
	private boolean isFistLoad = true;
	private boolean hadLoadRemoteData = false;
	private Gson gson = new Gson();
	/**
	 * 当前查询的页号
	 */
	private static int currentQueryPageNum = 1;

	// 每次查询缴款的前后日期
	int queryCount = 0;
	/**
	 * currentDate is the end (JKRQ_Z) and lastDate the start (JKRQ_Q) of the most recent window.
	 * The callback heading and the login retry read them again.
	 */
	String currentDate = "";
	String lastDate = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tax_payin_activity);
		EventUtil.postEvent(this, "30801");
		init();
	}

	protected void init() {
		tvPayinDate = (TextView) findViewById(R.id.tvPayinDate);
		ttlPayin = (TitleView) findViewById(R.id.ttlPayin);
		lvList = (HeadUpdateListView) findViewById(R.id.lvList);
		lvList.setButtonText("更早缴款数据");

		ttlPayin.setLeftClickListener(this);
		ttlPayin.setRightClickListener(this);

		adapter = AdapterFactory.getInstance().getTaxPayinAdapter(this, listData, true);
		lvList.setAdapter(adapter);

		// Label shows when the cache was last written, formatted with minutes.
		lvList.setLastUpdatedTime(ConfigTools.getConfigCacheDate(CACHE_KEY, System.currentTimeMillis(),
				"yyyy年MM月dd日 HH:mm", true));

		lvList.setOnItemClickListener(this);
		lvList.setOnRefreshListener(this);

		initData();
	}

	private void initData() {

		// Cached rows appear at once without a load-more total, and then page 1 of the first
		// window is requested.
		loadCache(false);
		query(1, false);
	}

	private void loadCache(boolean canShowLoadMore) {
		// With no taxpayer info the JSON is empty and nothing is shown. Otherwise the cache entry
		// is looked up under that taxpayer's PK.
		String json = NstApp.nsrInfo == null ? "" : ConfigTools.getConfigValue(CACHE_KEY, "", NstApp.nsrInfo.getPK(), true);
		if (!StringUtil.isEmpty(json)) {
			TaxPayinResult result = new Gson().fromJson(json, TaxPayinResult.class);
			if (result != null) {
				listData.clear();
				if (!canShowLoadMore) {
					// Passing total "0" to refreshLoadMoreState replaces the cached total when
					// load-more should not be offered.
					result.setTotal("0");
				}

				setTimeViewText();
				updateList(result);

			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (hadLoadRemoteData && isFistLoad) {
			loadCache(true);
		}
	}

	private void setTimeViewText() {

		try {
			String cacheDate = ConfigTools.getConfigCacheDate(CACHE_KEY, System.currentTimeMillis(), true);
			// Heading spans PAYIN_CYCLE_MONTHS back from the cache date. For example, three months
			// before the cache date up to the cache date itself.
			String beforeCacheDate = DateUtils.getBeforeDateMonths(cacheDate, PAYIN_CYCLE_MONTHS);

			tvPayinDate.setText(beforeCacheDate + " 至 " + cacheDate + " 的缴款数据");
		} catch (ParseException e) {
			LogUtils.e(this, TAG, e.getMessage(), e);
		}
	}

	/**
	 * description: 查询列表数据
	 * 
	 * @param : pageNum 要查询数据的页号，从1开始
	 * @param isRefresh
	 *            [false:本地模式,true:下啦刷新模式]
	 */
	private void query(int pageNum, boolean isRefresh) {
		// Kept so that a retry after login can request the same page again.
		currentQueryPageNum = pageNum;
		Map<String, Object> param = new HashMap<String, Object>();

		// Without taxpayer info, only pageNo is sent and the window dates are not recomputed.
		if (NstApp.nsrInfo != null) {

			try {
				// Non-refresh queries page backwards. The first window ends at the cache date.
				// Each later window ends the day before the previous one started and begins 3 months
				// before that: [D-3m, D], then [D-3m-1d-3m, D-3m-1d], and so on, without overlap.
				if (!isRefresh) {
					if (queryCount == 0) {
						// 第一次查询从上次缓存的日期开始
						currentDate = ConfigTools.getConfigCacheDate(CACHE_KEY, System.currentTimeMillis(), true);
						queryCount++;
					} else {
						currentDate = DateUtils.getBeforeDateDays(lastDate, 1);
					}
					// 缴款数据3个月
					lastDate = DateUtils.getBeforeDateMonths(currentDate, PAYIN_CYCLE_MONTHS);
				} else {
					// A refresh moves only the end to the cache date and keeps lastDate from the
					// last backward step as the start.
					currentDate = ConfigTools.getConfigCacheDate(CACHE_KEY, System.currentTimeMillis(), true);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			param.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());
			param.put("QX_SWJG_DM", NstApp.nsrInfo.getNSR_SWJG_DM());
			param.put("NSRDZDAH", NstApp.nsrInfo.getNSRDZDAH());
			param.put("IS_GS_BH", NstApp.nsrInfo.getIS_GS_BH());
			param.put("JKRQ_Q", lastDate);
			param.put("JKRQ_Z", currentDate);
		}

		param.put("pageNo", pageNum + "");

		// LogicTask runs the request and passes the parsed TaxPayinResult to callback.onComplete,
		// which finishes every query.
		new LogicTask<TaxPayinResult>(callback, TaxPayinActivity.this, lvList).execute(new Request(NstApp.url, SERVICE_LIST, METHOD_LIST, param));

	}

	/**
	 * 登录页面返回后重新进行查询
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case REQUEST_CODE_PAYIN_LOGIN:
			if (resultCode == RESULT_OK) {
				if (reload) {
					// A refresh that timed out is repeated from page 1 with the same reload flag.
					query(1, true);
				} else {
					// queryCount is already above 0, so the window ends the day before lastDate:
					// setting it to the day after the window that timed out repeats that window.
					try {
						lastDate = DateUtils.getBeforeDateDays(currentDate, -1);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					query(currentQueryPageNum, false);
				}
			}
			break;
		}
	}

	/**
	 * description: LogicCallBack的具体实现,处理查询结果,同时将数据保存到缓存中
	 */
	LogicCallback<TaxPayinResult> callback = new LogicCallback<TaxPayinResult>() {

		@Override
		public void onComplete(TaxPayinResult result) {
			if (result != null) {

				if (result.hasException()) {
					DialogUtil.alert(TaxPayinActivity.this, result.getRtnMsg());

				} else if (result.hasSessionTimeout()) {

					Intent in = new Intent(TaxPayinActivity.this, LoginActivity.class);
					startActivityForResult(in, REQUEST_CODE_PAYIN_LOGIN);

				} else {

					// 更新查询提示文字
					String today = DateUtils.getCurrentTime("yyyy-MM-dd");
					// After a remote result the heading ends at today's date, not at currentDate,
					// and starts at the current window start.
					tvPayinDate.setText(lastDate + " 至 " + today + " 的缴款数据");

					hadLoadRemoteData = true;

					if (reload) {
						listData.clear();
						// Only a refresh or the first load overwrites the cache. Later backward
						// pages are appended to the list but are not cached.
						ConfigTools.setConfigValue(CACHE_KEY, gson.toJson(result), NstApp.nsrInfo.getPK(), true);
					}

					if (isFistLoad) {
						listData.clear();
						isFistLoad = false;

						ConfigTools.setConfigValue(CACHE_KEY, gson.toJson(result), NstApp.nsrInfo.getPK(), true);
					}

					// Whatever total the server sent, refreshLoadMoreState always receives "1000"
					// for remote results.
					result.setTotal("1000");
					// 更新数据
					updateList(result);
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
			listData.addAll(result.getList());
			adapter.notifyDataSetChanged();

			// The total string decides whether the list offers the "更早缴款数据" button.
			lvList.refreshLoadMoreState(result.getTotal());
		}
	}

	/**
	 * No-argument variant does nothing. All loading goes through the three-argument overload
	 * below.
	 */
	@Override
	public void onRefresh() {

	}

	/**
	 * description: HeadUpdateListView的回调函数原型，这里是下拉刷新按钮触发的动作
	 */
	@Override
	public void onRefresh(int currentPage, int pageSize, boolean reload) {

		LogUtils.d(this, TAG, "下拉刷新分页获取操作:currentPage=" + currentPage + "pageSize=" + pageSize);

		this.reload = reload;
		// The list's reload flag doubles as isRefresh. False means step the window one period
		// earlier.
		query(currentPage, reload);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		int id = v.getId();
		// Only the right title button is handled here. Other clicks go to the base class.
		if (id == R.id.ibTitleRight) {
			Intent intent = new Intent(this, TaxPayinSearchActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 响应列表点击动作，进入到详情页面
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Intent intent = new Intent(this, TaxPayinDetailActivity.class);
		// One is subtracted from the view position to index listData, so the first data row is at
		// position 1.
		intent.putExtra(SELECT_OBJ, listData.get(position - 1));
		startActivity(intent);
	}
}
