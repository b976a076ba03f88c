/*
 * Lists invoice balance records page by page for the logged-in taxpayer. On creation it first
 * shows the cached page with load-more hidden, then queries page 1 from the DzswjFpService getJcxx
 * method. The list view's two refresh callbacks also call query. Every response reaches callback,
 * which either alerts the server message, opens LoginActivity on a session timeout, or updates
 * listData, the cache and the no-data text. The adapter, the callback and item clicks all share
 * listData, and reload and isFistLoad decide whether a response replaces the rows or extends them.
 */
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
import com.zalneno.mobile.hitax.nst.model.TaxInvoiceBalanceResult;
import com.zalneno.mobile.hitax.nst.utils.EventUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：发票结存List
 */
@ActivityDesc("发票结存")
public class TaxInvoiceBalanceActivity extends BaseActivity implements AdapterView.OnItemClickListener, HeadUpdateListView.OnRefreshListener {
    private TextView tvInvoiceNoData;
    private HeadUpdateListView lvList;
    private MyAdapter adapter;
    /**
     * A login started with this code (session timeout) or with 800 (not logged in) makes
     * onActivityResult run the query again.
     */
    private static final int REQUEST_CODE_BALANCE_LOGIN = 801;
    /**
     * Built from the runtime class name, so this list and the cancel list keep separate caches.
     * The same key also supplies the last-updated time shown in init.
     */
    private final String CACHE_KEY = getClass().getName() + ".CACHE";
    private List<TaxInvoiceBalanceResult.TaxInvoiceBalanceInfo> listData = new ArrayList<>();
    /**
     * Holds the flag from the last three-argument onRefresh, or true after a login. While it is
     * true, each successful response clears listData and rewrites the cache instead of appending.
     */
    private boolean reload = false;
    /**
     * 记住列表第一次刷新的状态当再次返回这个界面时不再刷新
     */
    private boolean isFistLoad = true;
    /**
     * 标记是否真的请求过接口，以便在返回时刷新列表
     */
    private boolean hadLoadRemoteData = false;
    /**
     * Serializes responses into the cache in the callback; loadCache reads them back with its own
     * new Gson instance.
     */
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tax_invoice_info_list);
        EventUtil.postEvent(this, "30307");
        init();
    }

    /**
     * 发票结存 - 初始化界面
     */
    private void init() {
        tvInvoiceNoData = (TextView) findViewById(R.id.tvInvoiceNoData);
        lvList = (HeadUpdateListView) findViewById(R.id.lvList);
        adapter = new MyAdapter();
        lvList.setAdapter(adapter);
        // The header time comes from the cache date stored under CACHE_KEY and is formatted with
        // the given pattern; the current time is passed in alongside the key.
        lvList.setLastUpdatedTime(ConfigTools.getConfigCacheDate(CACHE_KEY, System.currentTimeMillis(), "yyyy年MM月dd日 HH:mm", true));
        lvList.setOnItemClickListener(this);
        lvList.setOnRefreshListener(this);
        initData();
    }

    /**
     * 发票结存 - 初始化数据
     */
    private void initData() {
        // Cached rows appear at once, before the network answers. Because isFistLoad is still
        // true, the first successful response clears these rows and replaces them.
        loadCache(false);
        query(1, NstApp.pageSize);
    }

    /**
     * 发票结存 - 显示缓存数据
     */
    private void loadCache(boolean canShowLoadMore) {
        // Uses the same CACHE_KEY and getPK() pair that the callback writes with. Without
        // NstApp.nsrInfo (not logged in) there is nothing to show.
        String json = NstApp.nsrInfo == null ? "" : ConfigTools.getConfigValue(CACHE_KEY, "", NstApp.nsrInfo.getPK(), true);
        if (!StringUtil.isEmpty(json)) {
            TaxInvoiceBalanceResult result = new Gson().fromJson(json, TaxInvoiceBalanceResult.class);
            if (result != null) {
                // Clearing first makes the cached page replace whatever is already listed, rather
                // than being appended to it.
                listData.clear();
                if (!canShowLoadMore) {
                    result.setTotal("0");//零关闭加载更多的按钮
                }
                updateList(result);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hadLoadRemoteData) {
            if (isFistLoad) {
                loadCache(true);
            }
        }
    }

    /**
     * 发票结存 - 更新列表
     */
    private void updateList(TaxInvoiceBalanceResult result) {

        // A null result or a null list leaves listData, the adapter and the load-more state
        // untouched.
        if (result != null && result.getList() != null) {
            listData.addAll(result.getList());
            adapter.notifyDataSetChanged();
            // Receives the total as the server sent it, or the "0" set by loadCache(false).
            lvList.refreshLoadMoreState(result.getTotal());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, TaxInvoiceBalanceDetailActivity.class);
        // Positions reaching this listener are one higher than listData indexes, so position 1
        // opens listData.get(0). The record travels as the "info" extra, which the detail screen
        // reads back as a Serializable.
        intent.putExtra("info", listData.get(position - 1));
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Asks for page 1 but leaves reload as the last three-argument call set it. Whether the
        // response replaces or appends therefore depends on that flag and on isFistLoad.
        query(1, NstApp.pageSize);
    }

    @Override
    public void onRefresh(int currentPage, int pageSize, boolean reload) {
        // Stored before the query because the callback reads it later, when the response arrives.
        this.reload = reload;
        query(currentPage, pageSize);
    }

    /**
     * 发票结存 - 查询
     */
    private void query(int pageNum, int pageSize) {
        // Every query hides the no-data text; the callback shows it again only when a page comes
        // back empty.
        tvInvoiceNoData.setVisibility(View.GONE);
        // If not logged in, no request is sent and LoginActivity opens with request code 800.
        if (NstApp.isLogin && NstApp.isSessionValidate) {
            Map<String, Object> param = new HashMap<>();
            if (NstApp.nsrInfo != null) {
                // The taxpayer number is sent only when nsrInfo exists; otherwise the request goes
                // out without it.
                param.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());
            }
            // Page number and size are sent as strings, e.g. page 2 with size 10 becomes "2" and
            // "10".
            param.put("pageNo", pageNum + "");
            param.put("pageSize", pageSize + "");
            Request request = new Request(NstApp.url, "DzswjFpService", "getJcxx", param);
            // LogicTask runs the request and delivers a TaxInvoiceBalanceResult to callback;
            // lvList is handed to it as well.
            new LogicTask<TaxInvoiceBalanceResult>(callback, this, lvList).execute(request);
        } else {
            Intent in = new Intent(this, LoginActivity.class);
            startActivityForResult(in, 800);
        }
    }

    /**
     * Handles each query response. A null result does nothing, an exception shows the server
     * message, and a session timeout asks for a new login. Only the remaining case touches
     * listData, the cache and hadLoadRemoteData.
     */
    LogicCallback<TaxInvoiceBalanceResult> callback = new LogicCallback<TaxInvoiceBalanceResult>() {
        @Override
        public void onComplete(TaxInvoiceBalanceResult result) {
            // 判断返回成功
            if (result != null) {
                if (result.hasException()) {
                    DialogUtil.alert(TaxInvoiceBalanceActivity.this, result.getRtnMsg());
                } else {
                    /**
                     * 判断是否超时，如果有就提示重新登录
                     */
                    if (result.hasSessionTimeout()) {
                        Intent in = new Intent(TaxInvoiceBalanceActivity.this, LoginActivity.class);
                        startActivityForResult(in, REQUEST_CODE_BALANCE_LOGIN);
                    } else {
                        hadLoadRemoteData = true;
                        if (reload) {
                            listData.clear();
                            // The cache holds only this response, so after a reload of page 1 it
                            // holds page 1 alone. nsrInfo must be set here, because its PK is read
                            // without a check.
                            ConfigTools.setConfigValue(CACHE_KEY, gson.toJson(result), NstApp.nsrInfo.getPK(), true);
                        }
                        // The first successful response clears the cached rows from initData and
                        // becomes the cache, even when reload is false. After that, isFistLoad
                        // stays false for the rest of the activity's life.
                        if (isFistLoad) {
                            listData.clear();
                            isFistLoad = false;
                            ConfigTools.setConfigValue(CACHE_KEY, gson.toJson(result), NstApp.nsrInfo.getPK(), true);
                        }
                        // An empty page shows the no-data text and adds nothing to listData. On a
                        // reload or first load, listData was already cleared above.
                        if (result.getList().size() > 0) {
                            tvInvoiceNoData.setVisibility(View.GONE);
                            updateList(result);
                        } else {
                            tvInvoiceNoData.setVisibility(View.VISIBLE);
                            // Still notifies, so a list that was just cleared above is redrawn
                            // empty.
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful login, asked for before the query or on a session timeout, restarts the
        // list at page 1, replacing the pages already shown.
        if ((requestCode == REQUEST_CODE_BALANCE_LOGIN || requestCode == 800) && resultCode == RESULT_OK) {
            reload = true;
            query(1, NstApp.pageSize);
        }
    }

    /**
     * Reads listData directly, so every change to that list must be followed by
     * notifyDataSetChanged, as updateList and the callback do.
     */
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
            ViewHolder holder;
            // A row is inflated only when no recycled view is offered. A recycled view carries its
            // ViewHolder in its tag, which saves the three findViewById calls.
            if (convertView == null) {
                convertView = View.inflate(TaxInvoiceBalanceActivity.this, R.layout.tax_invoice_balance_list_item, null);
                holder = new ViewHolder();
                holder.tvInvoiceName = (TextView) convertView.findViewById(R.id.tvInvoiceName);
                holder.tvBeginEnd = (TextView) convertView.findViewById(R.id.tvBeginEnd);
                holder.tvNumber = (TextView) convertView.findViewById(R.id.tvNumber);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvInvoiceName.setText(listData.get(position).getFP_MC());
            // The two values are joined with a hyphen, e.g. "A" and "B" show as "A-B".
            holder.tvBeginEnd.setText(listData.get(position).getFPQH() + "-" + listData.get(position).getFPZH());
            holder.tvNumber.setText(listData.get(position).getFPBS());
            return convertView;
        }
    }

    private class ViewHolder {
        TextView tvInvoiceName;
        TextView tvBeginEnd;
        TextView tvNumber;
    }
}
