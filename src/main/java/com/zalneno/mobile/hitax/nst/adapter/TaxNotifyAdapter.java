/*
 * Turns a list of TaxNotifyInfo entries into list rows that show a title, a date, a marker and a
 * type icon. For each row, the status decides whether the marker is visible and the type picks one
 * of four drawables. Both choices are made by comparing against constants on TaxNotifyInfo.
 */
package com.zalneno.mobile.hitax.nst.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.mobile.hitax.nst.R;
import com.zalneno.mobile.hitax.nst.model.TaxNotifyInfo;

import java.util.List;

public class TaxNotifyAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<TaxNotifyInfo> mList;
	
	public TaxNotifyAdapter(Context context,List<TaxNotifyInfo> list){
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
			view = (LinearLayout) View.inflate(mContext, R.layout.tax_notify_listitem_layout, null);  
		} else {
			view = (LinearLayout) convertView;
		}
		//设置资源
		TaxNotifyInfo info = mList.get(position);
		
		if(null != info){
			TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
			TextView tvZt = (TextView) view.findViewById(R.id.tvNewIcon);
			TextView tvDate = (TextView) view.findViewById(R.id.tvDate);
			ImageView ivIcon = (ImageView) view.findViewById(R.id.ivTypeIcon);
			
			tvTitle.setText(info.getTitle());
			tvDate.setText(info.getFsrq());
			
			// equals is called on the constant, so a null status simply counts as unequal and the
			// marker is hidden instead of throwing.
			if(TaxNotifyInfo.ZT_WD.equals(info.getZt())){
				tvZt.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE, not GONE, keeps the marker's space, so the title and date do not
				// shift between rows.
				tvZt.setVisibility(View.INVISIBLE);
			}
			String type = info.getType();
			if(TaxNotifyInfo.TYPE_DCWJ.equals(type)){
				ivIcon.setImageResource(R.drawable.icon_dcwj);
			} else if(TaxNotifyInfo.TYPE_FXJH.equals(type)){
				ivIcon.setImageResource(R.drawable.icon_fxjh);
			} else if(TaxNotifyInfo.TYPE_LSCJ.equals(type)){
				ivIcon.setImageResource(R.drawable.icon_lscj);
			} else if(TaxNotifyInfo.TYPE_SSTZ.equals(type)){
				// If the type matches none of the four constants, no image is set, and the icon
				// keeps whatever the row already held from the layout or its previous bind.
				ivIcon.setImageResource(R.drawable.icon_sstz);
			}
		}
		return view;
	}
}
