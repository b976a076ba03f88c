/*
 * Base class for the tax list screens. A subclass calls init from its onCreate, then supplies
 * request and getList, and getTotal when the server pages the list. init draws any cached first
 * page, then queries page 1. The callback parses the reply with Gson into resultClass before
 * checking it. A login that ends with RESULT_OK comes back through onActivityResult, which resets
 * paging and repeats the cache-then-page-1 sequence.
 */
package com.zalneno.mobile.hitax.nst.activity;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.remoteservice.LogicCallback;
import com.zalneno.mobile.common.remoteservice.LogicTask;
import com.zalneno.mobile.common.utils.ConfigTools;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.common.widget.HeadUpdateListView;
import com.zalneno.mobile.hitax.nst.NstApp;
import com.zalneno.mobile.hitax.nst.R;
import com.zalneno.mobile.hitax.nst.model.BaseInfo;
import com.zalneno.mobile.hitax.nst.widget.TitleView;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 办税列表界面的公共部分：未登录或会话超时时先登录再查询，第一页替换列表并按用户缓存，其后各页追加
 */
public abstract class TaxListActivity<T extends BaseInfo, E> extends BaseActivity implements
		HeadUpdateListView.OnRefreshListener {

	/**
	 * Request code for the login screen, used both by query and by the session-timeout branch of
	 * the callback.
	 */
	private static final int REQUEST_CODE_LIST_LOGIN = 0x40;

	protected TitleView ttlList;
	protected TextView tvNoData;
	protected HeadUpdateListView lvList;
	protected BaseAdapter adapter;
	/**
	 * The subclass's adapter renders from this same list, so it is only ever cleared and appended
	 * to, never reassigned.
	 */
	protected List<E> listData = new ArrayList<E>();
	private Class<T> resultClass;
	/**
	 * 第一页的缓存KEY，为null时不缓存
	 */
	private String cacheKey;
	/**
	 * Page number of the request in flight. The callback has no page argument, so it reads this to
	 * choose between replace and append and to decide whether to cache.
	 */
	private int currentPageNum = 1;
	private Gson gson = new Gson();

	/**
	 * 第pageNum页的查询请求
	 */
	protected abstract Request request(int pageNum);

	protected abstract List<E> getList(T result);

	/**
	 * 总条数，多于已显示的条数时显示加载更多；默认一次全部返回
	 */
	protected String getTotal(T result) {
		return "0";
	}

	protected void init(String title, BaseAdapter adapter, Class<T> resultClass, String cacheKey) {
		setContentView(R.layout.tax_list_activity);
		this.adapter = adapter;
		this.resultClass = resultClass;
		this.cacheKey = cacheKey;
		ttlList = (TitleView) findViewById(R.id.ttlList);
		ttlList.setTitleText(title);
		ttlList.setLeftClickListener(this);
		tvNoData = (TextView) findViewById(R.id.tvNoData);
		lvList = (HeadUpdateListView) findViewById(R.id.lvList);
		lvList.setAdapter(adapter);
		lvList.setOnRefreshListener(this);
		// Only cached lists show a last-updated time, which ConfigTools gives for this key in the
		// yyyy年MM月dd日 HH:mm pattern.
		if (cacheKey != null) {
			lvList.setLastUpdatedTime(ConfigTools.getConfigCacheDate(cacheKey, System.currentTimeMillis(),
					"yyyy年MM月dd日 HH:mm", true));
		}
		// Cache first, then network: the last saved list shows while page 1 loads, and the cached
		// result goes through showList with replace true.
		loadCache();
		query(1);
	}

	private void loadCache() {
		if (cacheKey != null && NstApp.isLogin && NstApp.isSessionValidate) {
			// The cached JSON is read under the taxpayer's PK, the same key the callback writes
			// under.
			String json = ConfigTools.getConfigValue(cacheKey, "", NstApp.nsrInfo.getPK(), true);
			if (!StringUtil.isEmpty(json)) {
				showList(gson.fromJson(json, resultClass), true, "0");
			}
		}
	}

	protected void showList(T result, boolean replace, String total) {
		if (replace) {
			listData.clear();
		}
		// getList may return null. A replace then just empties the list, and an append adds
		// nothing.
		if (getList(result) != null) {
			listData.addAll(getList(result));
		}
		adapter.notifyDataSetChanged();
		lvList.refreshLoadMoreState(total);
	}

	protected void query(int pageNum) {
		// This is stored before the login check, so the page asked for is known even when the
		// login path runs instead of the request.
		currentPageNum = pageNum;
		tvNoData.setVisibility(View.GONE);
		if (!NstApp.isLogin || !NstApp.isSessionValidate) {
			startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_CODE_LIST_LOGIN);
			return;
		}
		new LogicTask<JSONObject>(callback, this, lvList).execute(request(pageNum));
	}

	LogicCallback<JSONObject> callback = new LogicCallback<JSONObject>() {

		@Override
		public void onComplete(JSONObject body) {
			// A null body or result does nothing at all: no alert, no redraw and no change to the
			// no-data text.
			T result = body == null ? null : gson.fromJson(body.toString(), resultClass);
			if (result != null) {
				// An exception is checked before a session timeout. Only a reply with neither is
				// cached, shown, and used to set the no-data text.
				if (result.hasException()) {
					DialogUtil.alert(TaxListActivity.this, result.getRtnMsg());
				} else if (result.hasSessionTimeout()) {
					startActivityForResult(new Intent(TaxListActivity.this, LoginActivity.class),
							REQUEST_CODE_LIST_LOGIN);
				} else {
					// Only page 1 is cached, as the full JSON of the parsed result, so the cache
					// never holds appended pages.
					if (cacheKey != null && currentPageNum == 1) {
						ConfigTools.setConfigValue(cacheKey, gson.toJson(result), NstApp.nsrInfo.getPK(), true);
					}
					showList(result, currentPageNum == 1, getTotal(result));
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
		// Both a pull to refresh and a load-more end up here. The page number then decides replace
		// or append in the callback.
		query(currentPage);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_LIST_LOGIN && resultCode == RESULT_OK) {
			// Paging state is reset so the list treats page 1 as current before the cache and page
			// 1 are reloaded.
			lvList.resetPageState();
			loadCache();
			query(1);
		}
	}
}
