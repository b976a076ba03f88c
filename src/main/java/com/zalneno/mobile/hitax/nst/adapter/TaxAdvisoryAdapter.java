/*
 * Draws each advisory row from tax_newnotify_listitem_layout, reusing the recycled view when one
 * is given. The rows come from the list ListBaseAdapter holds, so the screen refreshes them by
 * changing that list and calling notifyDataSetChanged.
 */
package com.zalneno.mobile.hitax.nst.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.mobile.common.utils.DateUtils;
import com.zalneno.mobile.hitax.nst.R;
import com.zalneno.mobile.hitax.nst.model.TaxAdvisoryInfo;

import java.util.List;

/**
 * Lists TaxAdvisoryInfo entries by question, LRRQ date, answering office and question id; the new
 * marker shows until the question is read (WTZT "0").
 */
public class TaxAdvisoryAdapter extends ListBaseAdapter<TaxAdvisoryInfo> {
	
	public TaxAdvisoryAdapter(Context context,List<TaxAdvisoryInfo> list){
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LinearLayout view;
		if (convertView == null) {
			view = (LinearLayout) View.inflate(mContext, R.layout.tax_newnotify_listitem_layout, null);  
		} else {
			view = (LinearLayout) convertView;
		}
		//设置资源
		TaxAdvisoryInfo info = mList.get(position);
		
		// A null entry skips binding, so the row keeps whatever its view last showed.
		if(null != info){
			TextView tvQuestion = (TextView) view.findViewById(R.id.tvQuestion);
			TextView tvNew = (TextView) view.findViewById(R.id.tvNewIcon);
			TextView tvSource = (TextView) view.findViewById(R.id.tvSource);
			TextView tvData = (TextView) view.findViewById(R.id.tvDate);
			TextView tvAdvisoryId = (TextView) view.findViewById(R.id.tvAdvisoryId);
			
			tvQuestion.setText(info.getZXWTMS());
			// LRRQ is reformatted to yyyy-MM-dd by DateUtils, and the office name and question id
			// are shown as they are.
			tvData.setText(DateUtils.formatTime2Normal(info.getLRRQ(), "yyyy-MM-dd"));
			tvSource.setText(info.getSWJG_MC());
			tvAdvisoryId.setText(info.getWTID());
			
			// INVISIBLE keeps the marker's space, so read and unread rows line up.
			tvNew.setVisibility("0".equals(info.getWTZT()) ? View.INVISIBLE : View.VISIBLE);
		}
		return view;
	}
}
