/*
 * Runs a paged query of a person's individual income tax records for a chosen date range and shows
 * the results in a pull-to-refresh list. A search from SearchView starts at page 1. The list's
 * paged onRefresh records the reload flag and then requests the page it asks for. One shared
 * callback handles every reply: it alerts on an exception, sends the user to login when the
 * session has timed out, or otherwise appends the rows to the list that backs the adapter. A
 * successful login repeats the query, and tapping a row opens its detail screen.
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
import com.zalneno.mobile.hitax.nst.adapter.PublicGrsdsAdapter;
import com.zalneno.mobile.hitax.nst.model.PublicGrsdsInfo;
import com.zalneno.mobile.hitax.nst.model.PublicGrsdsResult;
import com.zalneno.mobile.hitax.nst.utils.EventUtil;
import com.zalneno.mobile.hitax.nst.widget.SearchView;
import com.zalneno.mobile.hitax.nst.widget.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ActivityDesc("个人所得税信息查询")
public class PublicGrsdsQueryActivity extends BaseActivity implements
AdapterView.OnItemClickListener,SearchView.SearchListener, HeadUpdateListView.OnRefreshListener {

    /**
     * Service name sent in every Request built by query, together with QUERY_METHOD below.
     */
    public static final String QUERY_SERVICE = "SbzsService";//查询service

    public static final String QUERY_METHOD = "getGsdsxxByDate";//查询方法

    protected static final String TAG = PublicGrsdsQueryActivity.class.getSimpleName();

    /**
     * Rows shown by the adapter: the callback appends each page here and clears it first when
     * reload is set, doSearch clears it, and onItemClick reads from it.
     */
    private List<PublicGrsdsInfo> list = new ArrayList<PublicGrsdsInfo>();

    private TitleView ttlDeclare; //标题

    private SearchView svTime; //查询界面

    private HeadUpdateListView lvList; // 列表

    private TextView tvDeclareNoData; //列表为空的显示界面

    private PublicGrsdsAdapter adapter; //适配器

    // 当前显示的页
    private int currentPageNum = 1;
    /**
     * Set only by the paged onRefresh; when true, the callback empties the list before adding the
     * new page, and it decides whether the no-data text is updated.
     */
    private boolean reload;

    public static final String SELECT_OBJ = "select_obj";

    /**
     * Lets onActivityResult recognize the login screen started on session timeout.
     */
    private static final int REQUEST_CODE_DECLR_QUERY_LOGIN = 849;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.public_grsds_query_activity);
        EventUtil.postEvent(this,"30603");
        init();
    }

    protected void init() {
        tvDeclareNoData = (TextView) this.findViewById(R.id.tvDeclareNoData);
        ttlDeclare = (TitleView) this.findViewById(R.id.ttlDeclare);
        svTime = (SearchView) this.findViewById(R.id.svTime);
        lvList = (HeadUpdateListView) this.findViewById(R.id.lvList);

        ttlDeclare.setLeftClickListener(this);

        svTime.setSearchListener(this);

        adapter = new PublicGrsdsAdapter(this, list);
        adapter.hideLine(true);
        lvList.setAdapter(adapter);
        // The list reports refresh and load-more through onRefresh, whose page number and reload
        // flag drive query.
        lvList.setOnRefreshListener(this);
        lvList.setOnItemClickListener(this);
    }

    /**
     * The checks run in a fixed order: exception first, then session timeout, then data, and a
     * null result is ignored. A null row list changes nothing, so the no-data text stays hidden as
     * query left it.
     */
    LogicCallback<PublicGrsdsResult> callback = new LogicCallback<PublicGrsdsResult>() {

        @Override
        public void onComplete(PublicGrsdsResult result) {
            if (result != null) {
                if (result.hasException()) {
                    DialogUtil.alert(PublicGrsdsQueryActivity.this, result.getRtnMsg());
                } else if (result.hasSessionTimeout()) {
                    // The result comes back in onActivityResult, which re-runs the query once
                    // login succeeds.
                    Intent in = new Intent(PublicGrsdsQueryActivity.this, GsLoginActivity.class);

                    PublicGrsdsQueryActivity.this.startActivityForResult(in,
                            REQUEST_CODE_DECLR_QUERY_LOGIN);
                } else {
                    List<PublicGrsdsInfo> resultList = result.getList();

                    if (resultList != null) {
                        // The no-data text is only updated on reload; an empty extra page while
                        // appending leaves it hidden.
                        if (reload) {
                            list.clear();

                            if (resultList.size() > 0) {
                                tvDeclareNoData.setVisibility(View.GONE);
                            } else {
                                tvDeclareNoData.setVisibility(View.VISIBLE);
                            }
                        }

                        // After the clear above this gives a fresh list; otherwise the rows are
                        // appended to the earlier pages.
                        updateList(result);
                    }
                }
            }
        }
    };


    /**
     * 查询申报列表
     */
    private void query(int pageNum, int pageSize, String startDate, String endDate) {
        currentPageNum = pageNum;
        // Hidden while loading; only a reload that returns zero rows shows it again.
        tvDeclareNoData.setVisibility(View.GONE);
        Map<String, Object> param = new HashMap<String, Object>();
        // Identity fields are sent only when NstApp.zrrInfo is set; without it only dates and
        // paging go out.
        if(NstApp.zrrInfo != null){
        param.put("NSRSBH", NstApp.zrrInfo.getNSRSBH());
        param.put("NSRDZDAH", NstApp.zrrInfo.getNSRDZDAH());
        param.put("NSRMC", NstApp.zrrInfo.getNSRMC());
        param.put("ZJLX", NstApp.zrrInfo.getZJLXDM());
        param.put("ZJHM", NstApp.zrrInfo.getFDDBRSFZJHM());
        }
        param.put("SBRQ_Q", startDate);
        param.put("SBRQ_Z", endDate);
        // Paging values are sent as strings, e.g. page 2 with size 10 becomes "2" and "10".
        param.put("pageNo", pageNum + "");
        param.put("pageSize", pageSize + "");

        // The callback field receives the result of this request.
        LogicTask logicTask = new LogicTask(callback, this, lvList);
        logicTask.execute(new Request(NstApp.url, QUERY_SERVICE, QUERY_METHOD, param));
    }

    /**
     * 更新列表
     *
     * @param result
     */
    private void updateList(PublicGrsdsResult result) {
        if (result != null && result.getList() != null) {
            list.addAll(result.getList());
            adapter.notifyDataSetChanged();
            lvList.refreshLoadMoreState();
        }
    }

    /**
     * 登录返回后重新查询
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the login screen triggers a retry, so a cancelled login leaves
        // the list unchanged.
        if (requestCode == REQUEST_CODE_DECLR_QUERY_LOGIN && resultCode == RESULT_OK) {
            String[] dates = svTime.getDates();
            // A reload restarts at page 1. Otherwise the same page is re-requested, because
            // currentPageNum was saved by the query that timed out.
            if (reload) {
                query(1, NstApp.pageSize,dates[0] ,dates[1]);
            } else {
                query(currentPageNum, NstApp.pageSize,dates[0] , dates[1]);
            }
        }
    }

    /**
     * Left empty; only the paged overload below issues queries.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onRefresh(int currentPage, int pageSize, boolean reload) {
        // Stored before querying so the callback knows whether to replace or append.
        this.reload = reload;
        String[] dates = svTime.getDates();
        // The request size comes from NstApp.pageSize, and the dates are read fresh from the
        // search view.
        query(currentPage , NstApp.pageSize, dates[0],dates[1]);
    }

    @Override
    public void doSearch(String startDate, String endDate) {
        // Clearing first removes old rows even when no query follows.
        list.clear();
        adapter.notifyDataSetChanged();
        // A start date of "-1" sends no query and leaves the list empty.
        if(!"-1".equals(startDate)){
            // reload keeps its value from the last onRefresh, so the rows land in the cleared list
            // either way, but the no-data text is updated only if that value is true.
            query(1, NstApp.pageSize, startDate, endDate);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(this, TaxDeclareDetailActivity.class);
        // Position is shifted by one, so position 1 gives list.get(0), the first record.
        intent.putExtra(SELECT_OBJ, list.get(position-1));

        startActivity(intent);
    }

}
