/*
 * Turns a list of TaxNotifyInfo entries into list rows that show a title, a formatted date and a
 * source name. Every row also gets the same fixed identifier text and a hidden marker, so only the
 * title, date and source differ between rows.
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
import com.zalneno.mobile.hitax.nst.model.TaxNotifyInfo;

import java.util.List;

public class TaxNewNotifytzAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<TaxNotifyInfo> mList;
	
	public TaxNewNotifytzAdapter(Context context,List<TaxNotifyInfo> list){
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
		// Ids are positions, so an id is not tied to an entry once the list changes.
		return position;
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
		TaxNotifyInfo info = mList.get(position);
		
		if(null != info){
			TextView tvQuestion = (TextView) view.findViewById(R.id.tvQuestion);
			TextView tvNew = (TextView) view.findViewById(R.id.tvNewIcon);
			TextView tvSource = (TextView) view.findViewById(R.id.tvSource);
			TextView tvData = (TextView) view.findViewById(R.id.tvDate);
			TextView tvAdvisoryId = (TextView) view.findViewById(R.id.tvAdvisoryId);
			
			tvQuestion.setText(info.getTITILE());

			// The entry's date string goes through DateUtils.formatTime2Normal with the pattern
			// yyyy-MM-dd before it is displayed.
			tvData.setText(DateUtils.formatTime2Normal(info.getLRRQ(), "yyyy-MM-dd"));
			tvSource.setText(info.getSWJG_MC()); 
			tvAdvisoryId.setText("001");
			
			// INVISIBLE keeps the marker's space in the layout, so the other fields stay where
			// they would be if it were shown.
			tvNew.setVisibility(View.INVISIBLE);
		}
		return view;
	}
}
