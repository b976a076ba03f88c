/*
 * Shows the user's advisory records in a pull-to-refresh list, fetched page by page from the
 * MobileSqzs service as either the full list or a keyword search, and opens the add and detail
 * screens from it. Both query methods start a LogicTask whose response reaches the shared
 * callback. The callback reads the flags isSearch, reload, isFistLoad and isFistSearch, which the
 * click, refresh and load-more handlers set before calling, to decide whether listData is cleared
 * before updateList appends the new page. A session timeout starts LoginActivity, and
 * onActivityResult then repeats the query for page 1 or for currentPageNum. Returning from the add
 * screen with RESULT_OK reloads page 1, and returning from the detail screen marks the matching
 * record's status.
 */
package com.zalneno.mobile.hitax.nst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.zalneno.mobile.hitax.nst.adapter.TaxAdvisoryAdapter;
import com.zalneno.mobile.hitax.nst.model.TaxAdvisoryInfo;
import com.zalneno.mobile.hitax.nst.model.TaxAdvisoryResult;
import com.zalneno.mobile.hitax.nst.utils.EventUtil;
import com.zalneno.mobile.hitax.nst.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**问题咨询列表界面，在此界面可以查看和添加新的咨询，也可以与对应咨询进行交互
 */
@ActivityDesc("问题咨询列表界面")
public class TaxAdvisoryActivity extends BaseActivity implements
		AdapterView.OnItemClickListener,HeadUpdateListView.OnRefreshListener {

	protected static final String TAG = TaxAdvisoryActivity.class
			.getSimpleName();

	/**
	 * 获取问题咨询列表数据
	 */
	private static final String SERVICE_LIST = "MobileSqzs";


	/**
	 * Full-list query method; the keyword search calls METHOD_SEARCH_LIST on the same service.
	 */
	private static final String METHOD_LIST = "queryYwjhdsq";
	/**
	 * 会话超时时，通知其登陆的请求码
	 */
	private static final int REQUEST_CODE_ADVISORY_LIST = 0x39;
	
	/**
	 * 编辑问题咨询
	 */
	public static final int ADD_ADVISROY_REQUEST_CODE = 1;
	/**
	 * 查看问题咨询详情
	 */
	public static final int DETAIL_ADVISROY_REQUEST_CODE = 2;
	/**
	 * intent传递，所选择的问题咨询KEY
	 */
	public static final String SELECT_ADVISORY = "select_advisory";
	
	/**咨询列表本地缓存KEY*/
	private static final String CACHE_KEY = TaxAdvisoryActivity.class.getName()
			+ ".ADVISORY_LIST";
	
	/**无记录文本*/
	private TextView tvAdvisoryNoData;
	/**标题栏，包括标题与编辑按钮*/
	private TitleView ttlAdvisory;
	/**咨询列表UI*/
	private HeadUpdateListView lvAdvisoryList;
	/**咨询数据适配器*/
	private BaseAdapter adapter;
	
	/**
	 * Keyword box; refresh and the login retry read its current text rather than the searchContent
	 * field.
	 */
	private EditText etSearchText;
	
	private Button btnSearch;
	/**咨询数据列表*/
	private List<TaxAdvisoryInfo> listData = new ArrayList<TaxAdvisoryInfo>();
    
	/**
	 * Keyword query method, sent with the same pageNo and pageSize parameters plus keyWords.
	 */
	private static final String METHOD_SEARCH_LIST = "queryYwjhdByKeywordyd";
	
	/**当前查询关键词*/
	private String searchContent ="";
	/**是否进行关键字查询*/
	private boolean isSearch = false;
	/**是否进行分页加载*/
	private boolean isLoadMore = false;
	/**是否重新加载数据*/
	private boolean reload = false;
	/**是否第一次加载*/
	private boolean isFistLoad = true;
	/**是否第一次关键字查询*/
	private boolean isFistSearch = true;
	/**是否加载过一次数据*/
	private boolean hadLoadRemoteData = false;
	
	private Gson gson = new Gson();
	
	/**
	 * Starts at 1; when reload is false the login retry requests this page again.
	 */
	private int currentPageNum = 1;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tax_advisory_activity);
        EventUtil.postEvent(this, "31001");
        init();
    }

    protected void init()
    {
    	tvAdvisoryNoData = (TextView) findViewById(R.id.tvAdvisoryNoData);
    	ttlAdvisory = (TitleView) findViewById(R.id.ttlAdvisory);
    	lvAdvisoryList = (HeadUpdateListView) findViewById(R.id.lvAdvisoryList);
    	etSearchText = (EditText)findViewById(R.id.etSearchText);
    	btnSearch = (Button) findViewById(R.id.btnSearch);
    	ttlAdvisory.setLeftClickListener(this);
    	ttlAdvisory.setRightClickListener(this);
    	btnSearch.setOnClickListener(this);
    	adapter = new TaxAdvisoryAdapter(this, listData);
    	lvAdvisoryList.setAdapter(adapter);
    	lvAdvisoryList.setLastUpdatedTime(ConfigTools.getConfigCacheDate(CACHE_KEY, System.currentTimeMillis(), "yyyy年MM月dd日 HH:mm",true));
    	lvAdvisoryList.setOnItemClickListener(this);
    	lvAdvisoryList.setOnRefreshListener(this);
    	initData();
    }
    
    /**
     * 从服务器获取第一页数据
     */
    private void initData() {
    	// The first response arrives while isFistLoad is still true, so the callback clears
    	// listData before the page is added.
    	query(1,NstApp.pageSize);
    }
    
    /**
     * 读取本地数据
     * @param canShowLoadMore
     */
    private void loadCache(boolean canShowLoadMore){
    	// The cached JSON is looked up with the taxpayer's PK as well as CACHE_KEY; if nothing is
    	// cached, listData is left as it is.
    	String json = ConfigTools.getConfigValue(CACHE_KEY,"",NstApp.nsrInfo.getPK(),true);
    	if(!StringUtil.isEmpty(json)){
    		TaxAdvisoryResult result = gson.fromJson(json, TaxAdvisoryResult.class);
    		if(result != null){
    			listData.clear();
    			if(!canShowLoadMore){
    				// With canShowLoadMore false, total is forced to "0" before updateList passes
    				// it to refreshLoadMoreState.
    				result.setTotal("0"); //分页取数
    			}
    			updateList(result);
    		}
    	}
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	if(hadLoadRemoteData && isFistLoad){
        	loadCache(true);
    	}
    }
    
    /**
     * 获取问题咨询列表数据
     */
    private void query(int pageNum,int pageSize){
    	currentPageNum = pageNum;
    	// The no-data label is hidden while the request runs; the callback shows it again if the
    	// page comes back empty.
    	tvAdvisoryNoData.setVisibility(View.GONE);
		Map<String,Object> param = new HashMap<String, Object>();
		// Page number and size are sent as strings; for example, page 2 with size 10 sends pageNo
		// "2" and pageSize "10".
		param.put("pageNo",pageNum+"");
		param.put("pageSize",pageSize+"");
    	new LogicTask<TaxAdvisoryResult>(callback, this,lvAdvisoryList).execute(
    	new Request(NstApp.url, SERVICE_LIST, METHOD_LIST, param));
    }
    
    LogicCallback<TaxAdvisoryResult> callback = new LogicCallback<TaxAdvisoryResult>(){

		@Override
		public void onComplete(TaxAdvisoryResult result) {
			// A null result does nothing, an error shows the server message, and a timeout goes to
			// login, whose result runs the query again in onActivityResult.
			if(result != null){
				if(result.hasException()){
					DialogUtil.alert(TaxAdvisoryActivity.this, result.getRtnMsg());
				} else if(result.hasSessionTimeout()){
					Intent in = new Intent(TaxAdvisoryActivity.this,LoginActivity.class);
					startActivityForResult(in, REQUEST_CODE_ADVISORY_LIST);
				} else {
					// In the full-list branch listData is cleared only on a reload or the first
					// response, so load-more pages are appended; for example, page 2 after page 1
					// leaves two pages of rows.
					if(!isSearch){ //正常分页加载
						hadLoadRemoteData = true;
						if(reload){
							listData.clear();
						}
						
						if(isFistLoad){
							listData.clear();
							isFistLoad = false;
						}
						isSearch = false;
						
					}else{//关键字查询
						// Every keyword response replaces listData; the list view's paging state
						// is reset once per press of the search button, because onClick sets
						// isFistSearch back to true.
						isSearch = true;
						listData.clear();
						if(isFistSearch){
							isFistSearch = false;
							lvAdvisoryList.resetPageState();
						}
						if(result.isEmptyData()){
							DialogUtil.alert(TaxAdvisoryActivity.this, result.getRtnMsg());
						}
					}
					// A non-empty page is appended through updateList; an empty one shows the
					// no-data label and refreshes the adapter, so a list cleared above is drawn
					// empty.
					if(result.getList().size()>0){
						tvAdvisoryNoData.setVisibility(View.GONE); 
						updateList(result);	
					}else{
						tvAdvisoryNoData.setVisibility(View.VISIBLE); 
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
    };
    
    @Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// The title's right button opens the add screen; its RESULT_OK makes onActivityResult
		// reload page 1.
		if(id == ttlAdvisory.getRightId()){
			Intent editIntent = new Intent(this,TaxAdvisoryAddActivity.class);
			startActivityForResult(editIntent, ADD_ADVISROY_REQUEST_CODE);
		}else if(id == R.id.btnSearch){ //关键字查询
			searchContent = etSearchText.getText().toString();
			// isSearch is set even when the box is empty, so the unfiltered page 1 response is
			// also handled by the callback's keyword branch, which clears listData first.
			isSearch = true;
			if(!StringUtil.isEmpty(searchContent)){
				isFistSearch = true;
				query(1,NstApp.pageSize, searchContent);
			}else{
				query(1,NstApp.pageSize);// 查询全部
			}
		}
	}
	
	/**
     * 按关键字获取问题咨询列表数据
     */
    private void query(int pageNum,int pageSize, String searchContent){
    	// Both queries record currentPageNum for the login retry in onActivityResult.
    	currentPageNum = pageNum;
		Map<String,Object> param = new HashMap<String, Object>();
		// The keyword is sent exactly as read from the box, without trimming.
		param.put("keyWords",searchContent);
		param.put("jhly", "02");
		param.put("pageNo",pageNum+"");
		param.put("pageSize",pageSize+"");
    	new LogicTask<TaxAdvisoryResult>(callback, this,lvAdvisoryList).execute(
    	new Request(NstApp.url, SERVICE_LIST, METHOD_SEARCH_LIST, param));
    }
    
    
    /** 下拉刷新**/
    @Override
	public void onRefresh() {
		// Uses the current text in the box, not the searchContent field, to decide between keyword
		// and full query. reload makes the callback replace the list with page 1.
		reload = true;
		searchContent = etSearchText.getText().toString();
		if(!StringUtil.isEmpty(searchContent)){
			query(1,NstApp.pageSize, searchContent);
		}else{
			query(1,NstApp.pageSize);
		}	
	}

    /** 上拉加载**/
    @Override
	public void onRefresh(int currentPage, int pageSize,boolean reload) {
		// Load-more always pages the full list: it leaves keyword mode and empties the box, so a
		// later pull-down refresh also runs the full query.
		this.reload = reload;
		isSearch = false;
		etSearchText.setText("");
		query(currentPage,pageSize);
    }
    
    private void updateList(TaxAdvisoryResult result){
    	// Appends rather than replaces, so callers clear listData beforehand when a page should
    	// replace the list; the server's total goes to the list view to decide whether more pages
    	// can load.
    	if(result != null && result.getList() != null){
			listData.addAll(result.getList());
			adapter.notifyDataSetChanged();
			lvAdvisoryList.refreshLoadMoreState(result.getTotal());
		}
    }
    

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this,
				TaxAdvisoryDetailActivity.class);
		// position counts a leading row of the list view, so record i sits at position i+1; for
		// example, tapping the first record gives position 1 and listData.get(0).
		intent.putExtra(SELECT_ADVISORY, listData.get(position-1));
		startActivityForResult(intent, DETAIL_ADVISROY_REQUEST_CODE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == ADD_ADVISROY_REQUEST_CODE)
		{
			if(resultCode == RESULT_OK)
			{
				// reload makes the callback replace the current rows with page 1 instead of
				// appending it.
				reload = true;
				query(1,NstApp.pageSize);
			}
		}else if(requestCode == DETAIL_ADVISROY_REQUEST_CODE)
		{
			// Runs for any resultCode from the detail screen; updateNew checks the returned extras
			// itself.
			updateNew(data);
		}else if(requestCode == REQUEST_CODE_ADVISORY_LIST){
			if(resultCode == RESULT_OK){
				// After login, reload chooses between page 1 and currentPageNum, and isSearch
				// chooses the keyword query, using the box text as it is now.
				if(reload){//重新查询
					if(isSearch){ //关键字查询
						String content = etSearchText.getText().toString();
						query(1,NstApp.pageSize, content);
					}else{
						query(1,NstApp.pageSize);// 查询全部
					}
				}else{//连续加载
					if(isSearch){ //关键字查询
						String content = etSearchText.getText().toString();
						query(currentPageNum,NstApp.pageSize, content);
					}else{
						query(currentPageNum,NstApp.pageSize);
					}
				}

			}
		}
	}

	/**
	 * 根据下一级返回值更新当前页面
	 * @param intent
	 */
	public void updateNew(Intent intent) 
	{
		if(intent == null){
			return;
		}
		Bundle bundle = intent.getExtras();
		if(bundle != null){
			// Only a result with IS_SUECCESS true and a non-empty jhd_dm changes anything; every
			// row whose WTID equals that code gets WTZT "0", because the loop does not stop at the
			// first match.
			String jhdDm = bundle.getString("jhd_dm");
			boolean isSuccess = bundle.getBoolean("IS_SUECCESS");
			if(isSuccess && !StringUtil.isEmpty(jhdDm)){
				for(int i=0;i<listData.size();i++)
				{
					TaxAdvisoryInfo infoOld = listData.get(i);
					if(!StringUtil.isEmpty(infoOld.getWTID()))
					{
						if(infoOld.getWTID().equals(jhdDm))
						{
							infoOld.setWTZT("0");
						}
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	}
}
