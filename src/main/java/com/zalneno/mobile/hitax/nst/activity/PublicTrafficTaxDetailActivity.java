/*
 * Lists tax records handed over by the launching screen, one row per record, with no network call.
 * onCreate sets the layout and posts an analytics event, then init reads the serialized
 * PublicTrafficTaxResult from the "result" extra and binds its list to the HeadUpdateListView
 * through the inner adapter. The adapter reads the shared mList on every call, formatting each
 * record's period bounds as dates and its amount with a 元 suffix.
 */
package com.zalneno.mobile.hitax.nst.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.utils.DateUtils;
import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.common.utils.UIUtil;
import com.zalneno.mobile.common.widget.HeadUpdateListView;
import com.zalneno.mobile.hitax.nst.R;
import com.zalneno.mobile.hitax.nst.model.PublicTrafficTaxInfo;
import com.zalneno.mobile.hitax.nst.model.PublicTrafficTaxResult;
import com.zalneno.mobile.hitax.nst.utils.EventUtil;
import com.zalneno.mobile.hitax.nst.widget.ItemView;
import com.zalneno.mobile.hitax.nst.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * The annotation's text labels this screen for the analysis package; the class implements the
 * list's refresh listener interface, yet every row comes from the intent once, in init.
 */
@ActivityDesc("车船税缴纳查询结果详情")
public class PublicTrafficTaxDetailActivity extends BaseActivity implements HeadUpdateListView.OnRefreshListener{
	 
	protected static final String TAG = PublicTrafficTaxDetailActivity.class.getSimpleName();
	
	private TitleView ttlTaxQueryResult;
	private LinearLayout llFillArea; 
	
	private Bundle bundleTaxInfo;
	
	private ItemView itvStartEnd;
	private ItemView itvTaxMoney ;
	
	private HeadUpdateListView lvList;
	private MyAdapter adapter;
	
	/**
	 * Backs every adapter call and is assigned once in init; the adapter reads it without a null
	 * check, so the "result" extra must carry a non-null list before the list view asks for its
	 * count.
	 */
	private List<PublicTrafficTaxInfo> mList;
	private List<PublicTrafficTaxInfo> list = new ArrayList<PublicTrafficTaxInfo>();
	 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_traffic_tax_detail_activity);
		// Logs the screen visit before init binds the views.
		EventUtil.postEvent(this, "10502");
		init();
	}

	protected void init() {
		ttlTaxQueryResult = (TitleView) findViewById(R.id.ttlTaxQueryResult);
		llFillArea = (LinearLayout) findViewById(R.id.llFillArea);
		ttlTaxQueryResult.setLeftClickListener(this);
		
		bundleTaxInfo = getIntent().getExtras();
		
		lvList = (HeadUpdateListView) findViewById(R.id.lvList);
		// The extra must hold a PublicTrafficTaxResult, or the cast throws; a missing extra gives
		// null here.
		PublicTrafficTaxResult result = (PublicTrafficTaxResult)
				getIntent().getSerializableExtra("result");
		mList = result.getList();
		// mList is set first because attaching the adapter makes the list view query getCount.
		adapter = new MyAdapter();
		lvList.setAdapter(adapter);
	}
	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mList.size();
		}
		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}
		@Override
		public long getItemId(int position) {
			// Uses the position as the id, so an id changes whenever the list order changes.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// Reuses a recycled row when the list offers one and inflates a new row only
			// otherwise; the lookups below run either way, so every field of a reused row is
			// overwritten.
			if (convertView == null) {
				view = View.inflate(PublicTrafficTaxDetailActivity.this,R.layout.public_traffic_list_item, null);
			} else {
				view = convertView;
			}
			PublicTrafficTaxInfo taxInfo = mList.get(position);
			TextView tvCphm = (TextView) view.findViewById(R.id.tvCphm);
			TextView tvSqqz = (TextView) view.findViewById(R.id.tvSqqz);
			TextView tvMoney = (TextView) view.findViewById(R.id.tvMoney);
			TextView tvSfjn = (TextView) view.findViewById(R.id.tvSfjn);
			tvCphm.setText(taxInfo.getCCPHM());
			String format = "yyyy-MM-dd";
			// Both bounds go through the same yyyy-MM-dd pattern and are joined with " 至 " into a
			// single start-to-end line.
			String periodStart = DateUtils.formatTime2Normal(taxInfo.getSSSQ_Q(), format);
			String periodEnd = DateUtils.formatTime2Normal(taxInfo.getSSSQ_Z(), format);
			tvSqqz.setText(periodStart+" 至 "+periodEnd);
			// getPrice formats the YNSE amount, then 元 is appended as the currency unit.
			String moneyPrice = StringUtil.getPrice(taxInfo.getYNSE());
			tvMoney.setText(moneyPrice+"元");
			tvSfjn.setText(taxInfo.getISJK());
			return view;
		}
	}

	@SuppressWarnings("unused")
	private void query(Bundle bundleTaxInfo){
		PublicTrafficTaxInfo taxInfo = (PublicTrafficTaxInfo) bundleTaxInfo.getSerializable("result");
		UIUtil.setObject2UI(llFillArea, taxInfo);
		
		itvStartEnd.setText(taxInfo.getSSSQ_Q()+" 至 "+taxInfo.getSSSQ_Z());
		itvTaxMoney.setText(itvTaxMoney.getText()+"元");
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onRefresh(int currentPage, int pageSize, boolean reload) {
		
	}
}
