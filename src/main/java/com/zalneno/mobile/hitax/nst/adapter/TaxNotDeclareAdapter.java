/*
 * Turns a list of TaxNotDeclareInfo entries into list rows with three text fields. The middle
 * field shows a period whose two ends each go through the private formatDate helper and are then
 * joined. Changing the date pattern in that helper changes both ends together.
 */
package com.zalneno.mobile.hitax.nst.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.mobile.common.utils.DateUtils;
import com.zalneno.mobile.hitax.nst.R;
import com.zalneno.mobile.hitax.nst.model.TaxNotDeclareInfo;

import java.util.List;

public class TaxNotDeclareAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<TaxNotDeclareInfo> mList;
	
	public TaxNotDeclareAdapter(Context context,List<TaxNotDeclareInfo> list){
		this.mContext = context;
		this.mList = list;
	}
	
	@Override
	public int getCount() {
		return null != mList ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null != mList ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout view;
		if (convertView == null) {
			// The cast needs the item layout's root to be a LinearLayout.
			view = (LinearLayout) View.inflate(mContext, R.layout.tax_not_declare_listitem_layout, null);  
		} else {
			view = (LinearLayout) convertView;
		}
		//设置资源
		TaxNotDeclareInfo info = mList.get(position);
		
		if(null != info){
			TextView tvCollectProj = (TextView) view.findViewById(R.id.tvCollectProj);
			TextView tvDeadline = (TextView) view.findViewById(R.id.tvTaxDeadline);
			TextView tvIsOverdue = (TextView) view.findViewById(R.id.tvIsOverdue);
			
			tvCollectProj.setText(info.getZSXM_MC());
			// The start and end values become "<start> 至 <end>", each formatted with the pattern
			// yyyy-MM-dd.
			tvDeadline.setText(formatDate(info.getSSSQ_Q())+" 至 "+formatDate(info.getSSSQ_Z()));
			tvIsOverdue.setText(info.getYQBZ());
		}
		return view;
	}
	
	/**
	 * Wraps DateUtils.formatTime2Normal with a fixed pattern; for input it cannot parse, the
	 * result is whatever that utility returns.
	 */
	private String formatDate(String date){
 
		return DateUtils.formatTime2Normal(date, "yyyy-MM-dd");
		
	}
}
