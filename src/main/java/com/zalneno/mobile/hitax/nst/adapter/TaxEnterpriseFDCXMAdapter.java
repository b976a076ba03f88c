/*
 * A list adapter for project records: getView reuses the recycled row when one is passed,
 * otherwise inflates the item layout, then fills three text views from the record at that
 * position.
 */
package com.zalneno.mobile.hitax.nst.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.mobile.common.utils.DateUtils;
import com.zalneno.mobile.hitax.nst.R;
import com.zalneno.mobile.hitax.nst.model.FangDiChanXMInfo;

import java.util.List;

/**
 * Real-estate project rows: project name, project code and declaration date.
 */
public class TaxEnterpriseFDCXMAdapter extends ListBaseAdapter<FangDiChanXMInfo> {
	
	public TaxEnterpriseFDCXMAdapter(Context context,List<FangDiChanXMInfo> list){
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LinearLayout view;
		// Reuse depends on every row being this layout, whose root must be a LinearLayout for the
		// casts to hold.
		if (convertView == null) {
			view = (LinearLayout) View.inflate(mContext, R.layout.tax_enterprise_fdcxm_listitem_layout, null);  
		} else {
			view = (LinearLayout) convertView;
		}
		//设置资源
		FangDiChanXMInfo info = mList.get(position);
		
		if(null != info){
			TextView tvXmmc = (TextView) view.findViewById(R.id.tvFdcxmName);
			TextView tvXmbm = (TextView) view.findViewById(R.id.tvFdcxmCode);
			TextView tvSbrq = (TextView) view.findViewById(R.id.tvDeclareDate);
			
			tvXmmc.setText(info.getXMMC());
			tvXmbm.setText(info.getXMBM());
			// The declaration date goes through DateUtils with a yyyy-MM-dd pattern; the other two
			// fields are shown as received.
			tvSbrq.setText(DateUtils.formatTime2Normal(info.getSBRQ(), "yyyy-MM-dd"));
		}
		return view;
	}
}
