/*
 * Shows a paged list of the current taxpayer's project records and opens a detail screen for the
 * tapped record. On create it first fills the list from a JSON copy cached under CACHE_KEY for the
 * taxpayer's PK, then requests page 1 from the remote service. Each page asks for a window that
 * reaches page × 12 months back. The single callback renders every response: it updates the date
 * label, replaces the cache on first load or reload, and appends records to dataList, which the
 * adapter shows. A session timeout opens login, and a successful login repeats the last request.
 */
package com.zalneno.mobile.hitax.nst.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.zalneno.mobile.hitax.nst.adapter.TaxEnterpriseFDCXMAdapter;
import com.zalneno.mobile.hitax.nst.model.FangDiChanXMInfo;
import com.zalneno.mobile.hitax.nst.model.FangDiChanXMList;
import com.zalneno.mobile.hitax.nst.utils.EventUtil;
import com.google.gson.Gson;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 企业信息房地产项目列表<br>
 * 
 * 
 */
@ActivityDesc("企业信息房地产项目")
public class TaxEnterpriseFDCXMActivity extends BaseActivity implements AdapterView.OnItemClickListener, HeadUpdateListView.OnRefreshListener {
	
	/**
	 * Log tag used by LogUtils calls in this activity.
	 */
	private final String TAG = this.getClass().getSimpleName();
	
	/**
	 * 房地产项目-》房地产项目列表
	 */
	private static final String SERVICE = "SbzsService";
	/**
	 * Together with SERVICE, names the remote endpoint that returns the project list.
	 */
	private static final String METHOD = "queryFdcxm";

	/**
	 * Matched in onActivityResult so only the login started here triggers a retry.
	 */
	private static final int REQUEST_CODE_FDC_LOGIN = 819;//登录
	/**
	 * Keys both the cached JSON and the cache date; the stored value is also scoped by the
	 * taxpayer's PK.
	 */
	private final String CACHE_KEY = this.getClass().getName() + ".ENTERPRISE_FDCXM_LIST";

	private TextView tvFdcxmDate;
	private HeadUpdateListView lvTaxEtprsFDCXMList;
	
 
	private BaseAdapter adapter;
	/**
	 * Shared with the adapter by reference, so it must be changed in place and followed by
	 * notifyDataSetChanged.
	 */
	private List<FangDiChanXMInfo> dataList = new ArrayList<FangDiChanXMInfo>();//数据列表
	/**
	 * Set by onRefresh before each request; the callback reads it to clear and re-cache, and
	 * onActivityResult reads it to choose the retry page.
	 */
	private boolean reload = false;//标记是否重新加载
	/**
	 * Stays true until the first successful response, which then replaces the cached rows instead
	 * of appending to them.
	 */
	private boolean isFistLoad = true;//是否为第一次加载
	private boolean hadLoadRemoteData = false;
	/**
	 * Static, so the value is shared by every instance and survives recreation; the callback reads
	 * it to build the date label.
	 */
	private static int currentQueryPageNum = 1;//当前页码
	/**
	 * Months added per page; page 3 covers 3 × 12 = 36 months.
	 */
	private static final int FDCXM_CYCLE_MONTHS = 12;//房地产项目循环的月份
	
	/**
	 * 初始化Activity
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tax_enterprise_fdcxm_activity);
		EventUtil.postEvent(this, "30406"); //统计自定义事件
		init();
	}
	
	/**
	 * 初始化组件
	 */
	private void init(){
		tvFdcxmDate = (TextView) findViewById(R.id.tvFdcxmDate);
		lvTaxEtprsFDCXMList = (HeadUpdateListView) findViewById(R.id.lvTaxEtprsFDCXMList);
		
		adapter = new TaxEnterpriseFDCXMAdapter(TaxEnterpriseFDCXMActivity.this,dataList);
		lvTaxEtprsFDCXMList.setAdapter(adapter);
		// Shows the stored cache date, falling back to the current time when nothing is stored.
		lvTaxEtprsFDCXMList.setLastUpdatedTime(ConfigTools.getConfigCacheDate(CACHE_KEY, System.currentTimeMillis(), "yyyy年MM月dd日 HH:mm", true));
		lvTaxEtprsFDCXMList.setOnItemClickListener(TaxEnterpriseFDCXMActivity.this);
		lvTaxEtprsFDCXMList.setOnRefreshListener(TaxEnterpriseFDCXMActivity.this);
		lvTaxEtprsFDCXMList.setButtonText(getString(R.string.tax_etprs_dj_fdxxm_load_more));//非页头刷新，点击更多页更多布局文字说明

		// Runs only after the adapter exists, because loadCache calls notifyDataSetChanged.
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData(){
		//1. 先加载缓存数据
		loadCache(false);
		//2. 从网络加载数据
		requestServer(1);
	}
	
	/**
	 * 加载缓存中的数据
	 */
	private void loadCache(boolean canShowLoadMore){
		//缓存中取数据
		String json = ConfigTools.getConfigValue(CACHE_KEY, "", NstApp.nsrInfo.getPK(), true);
		// An empty default means nothing is cached for this taxpayer yet.
		if (!StringUtil.isEmpty(json)) {
			FangDiChanXMList result = new Gson().fromJson(json, FangDiChanXMList.class);
			if (result != null) {
				// Cached rows replace the list rather than append to it.
				dataList.clear();
				//如果没有调用过从网络加载数据，这时还不能显示加载更多
				if(canShowLoadMore == false)
				{
					// The total set here reaches refreshLoadMoreState through updateList.
					result.setTotal("0");//0总记录数
				}
				setTimeViewText();//设置刷新文字
				updateList(result);//更新显示 
			}
		}
	}
	
	/**
	 * 恢复Activity
	 */
	@Override
	protected void onResume() {
		super.onResume();
		//如果从网络加载过数据，在onResume再从缓存中取数据，显示数据 
		if(hadLoadRemoteData && isFistLoad)
		{
			//这时就可以显示加载更多了
			loadCache(true);
		}
	}
	
	/**
	 * 设置刷新文字
	 */
	private void setTimeViewText(){
		try {
			String cacheDate = ConfigTools.getConfigCacheDate(CACHE_KEY, System.currentTimeMillis(), true);
			// Computes the start of the label as 12 months before the cached date.
			String beforeCacheDate = DateUtils.getBeforeDateMonths(cacheDate, FDCXM_CYCLE_MONTHS);
			tvFdcxmDate.setText(beforeCacheDate + " 至 " + cacheDate + " 的数据");
		} catch (ParseException e) {
			// On a parse failure the label keeps its previous text.
			LogUtils.e(this, TAG, e.getMessage(), e);
		}
	}
	
	/**
	 * 唯一的请求，入口方法
	 */
	private void requestServer(int pageNum){
		//1.记住当前页码
		TaxEnterpriseFDCXMActivity.currentQueryPageNum = pageNum;
		//2.执行请求
		Map<String, Object> param = new HashMap<String, Object>();
		// Taxpayer fields are sent only when nsrInfo is present; pageNo is always sent.
		if (NstApp.nsrInfo != null) {
			String sbrqq = "";
			String sbrqz = "";
			
			//只有第一次请求时带上当前日期
			if(requestIndex == 0){
				// SBRQ_Q carries today's date only on the very first request; later requests send
				// an empty string.
				sbrqq = DateUtils.getCurrentTime("yyyy-MM-dd");//当前日期
			}
			// For page 2 this is 24 months before today.
			sbrqz = DateUtils.getBeforeMonths(TaxEnterpriseFDCXMActivity.currentQueryPageNum * FDCXM_CYCLE_MONTHS);//往前数 页码*12 个月
			
			param.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());
			param.put("NSRDZDAH", NstApp.nsrInfo.getNSRDZDAH());
			param.put("SBRQ_Q", sbrqq);
			param.put("SBRQ_Z", sbrqz);
	
			// The counter advances only inside the null check, so requests made without taxpayer
			// info leave it unchanged.
			requestIndex++;
		}
		param.put("pageNo", pageNum+"");
		
		// Passing the list view lets the task work with the list during loading.
		new LogicTask<FangDiChanXMList>(callback, TaxEnterpriseFDCXMActivity.this, lvTaxEtprsFDCXMList)
		.execute(new Request(NstApp.url, SERVICE, METHOD, param));
	}
	
	/*
	 * 请求返回后渲染UI
	 */
	LogicCallback<FangDiChanXMList> callback = new LogicCallback<FangDiChanXMList>() {
		
		@Override
		public void onComplete(FangDiChanXMList result) {
			// A null result is ignored, so the list and label stay as they were.
			if (result != null) {
				if(result.hasException()){
					DialogUtil.alert(TaxEnterpriseFDCXMActivity.this, result.getRtnMsg());
				}
				else if(result.hasSessionTimeout()){
					Intent in = new Intent(TaxEnterpriseFDCXMActivity.this, LoginActivity.class);
					startActivityForResult(in, TaxEnterpriseFDCXMActivity.REQUEST_CODE_FDC_LOGIN);
				}
				else{
					//当前业务处理逻辑
					String currentDate = DateUtils.getCurrentTime("yyyy-MM-dd");
					//按当前页码往前数的月份
					String lastDate = DateUtils.getBeforeMonths(TaxEnterpriseFDCXMActivity.currentQueryPageNum * FDCXM_CYCLE_MONTHS);
					// The label is rebuilt from the static page number, so it reflects the page
					// most recently requested.
					tvFdcxmDate.setText(lastDate + " 至 " + currentDate + " 的数据");
					
					hadLoadRemoteData = true;
					
					// When reload and first load are both true, the list is cleared and cached
					// twice, which ends in the same state.
					if(reload){ //重新加载时先清空列表再缓存数据
						dataList.clear();
						
						//缓存数据
						ConfigTools.setConfigValue(CACHE_KEY, new Gson().toJson(result), NstApp.nsrInfo.getPK(), true);
					}
					if(isFistLoad){ //第一次请求时清空列表中的缓存数据
						// Drops the rows that came from the cache so the server rows are not shown
						// twice.
						dataList.clear();
						isFistLoad = false;
						
						//缓存数据
						ConfigTools.setConfigValue(CACHE_KEY, new Gson().toJson(result), NstApp.nsrInfo.getPK(), true);
					}
					//更新数据显示
					result.setTotal("1000");//设置总数以便继续加载更多
					updateList(result);
				}
			}
		}
	};
	
	/**
	 * 处理登陆返回值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//判断登陆Activity的结果
		if(requestCode == TaxEnterpriseFDCXMActivity.REQUEST_CODE_FDC_LOGIN && resultCode == Activity.RESULT_OK){
			//下拉刷新和上拉加载更多的请求逻辑相同了
			if(reload){
				// A pull-down reload restarts at page 1, and any other retry re-requests the
				// remembered page.
				requestServer(1);
			}
			else{//上拉请求当前页面
				requestServer(currentQueryPageNum);
			}
		}
	}
	
	/**
	 * 更新列表显示
	 * @param result
	 */
	private void updateList(FangDiChanXMList result) {
		// Missing lists are skipped; otherwise rows are appended after the existing ones.
		if (result != null && result.getList() != null) {
			dataList.addAll(result.getList());
			adapter.notifyDataSetChanged();
			lvTaxEtprsFDCXMList.refreshLoadMoreState(result.getTotal());
		}
	}
	
	/**
	 * 无参刷新不做处理
	 */
	@Override
	public void onRefresh() {
		//void
	}
	
	/**
	 * 按时间跨度获取项目信息，每次增加一年信息
	 */
	@Override
	public void onRefresh(int currentPage, int pageSize, boolean reload) {
		LogUtils.d(this, TAG, "下拉刷新,按时间获取数据，每次获取1年数据:" + "currentPage=" + currentPage);
		// Stored before the request because the callback reads it when the response arrives.
		this.reload = reload;
		//唯一的请求
		requestServer(currentPage);
	}
	
	/**
	 * 跳转到房地产明细信息页面
	 */
	@Override 
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, TaxEnterpriseFDCXMDetailActivity.class);
		// The list position is shifted by one, so position 1 maps to dataList index 0.
		intent.putExtra(TaxEnterpriseFDCXMDetailActivity.DATA_XMBM, dataList.get(position-1).getXMBM());
		startActivity(intent);
	}
	
	/**
	 * Counts requests made with taxpayer info; requestServer checks it for zero to decide whether
	 * to send SBRQ_Q.
	 */
	int requestIndex = 0;

}
