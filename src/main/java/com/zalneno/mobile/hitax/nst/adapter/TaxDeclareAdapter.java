/*
 * Turns a list of TaxDeclareInfo records, or records of any subtype, into list rows that each show
 * four text fields. The hideLine flag is shared by all rows and read on every getView call.
 * Calling hideLine(...) therefore changes rows only as they are next bound, and the caller must
 * refresh the widget to redraw rows already on screen.
 */
package com.zalneno.mobile.hitax.nst.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.hitax.nst.R;
import com.zalneno.mobile.hitax.nst.model.TaxDeclareInfo;

import java.util.List;

public class TaxDeclareAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<? extends TaxDeclareInfo> mList;
	private boolean hideLine;
	
	public TaxDeclareAdapter(Context context,List<? extends TaxDeclareInfo> list){
		this.mContext = context;
		this.mList = list;
	}
	
	@Override
	public int getCount() {
		return null != mList ? mList.size() : 0;
	}
	
	public void hideLine(boolean isHide){
		this.hideLine = isHide;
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
			view = (LinearLayout) View.inflate(mContext, R.layout.tax_declare_listitem_layout, null);  
		} else {
			view = (LinearLayout) convertView;
		}
		
		TextView tvTimeLine = (TextView) view.findViewById(R.id.tvTimeLine);
		// Visibility is set on every bind, not only when the row is inflated, so a recycled row
		// never keeps the state it had under an earlier flag value.
		tvTimeLine.setVisibility(hideLine ? View.GONE : View.VISIBLE);
		//设置资源
		TaxDeclareInfo info = mList.get(position);
		
		if(null != info){
			TextView tvProof = (TextView) view.findViewById(R.id.tvProof);
			TextView tvZsxm = (TextView) view.findViewById(R.id.tvZsxm);
			TextView tvDeclareDate = (TextView) view.findViewById(R.id.tvDeclareDate);
			TextView tvTaxPayment = (TextView) view.findViewById(R.id.tvTaxPayment);
			
			tvProof.setText(info.getYZPZZL_MC());
			tvZsxm.setText(info.getZSXM_MC());
			tvDeclareDate.setText(info.getSBRQ());
			// The amount passes through StringUtil.getPrice before the literal currency suffix is
			// appended.
			tvTaxPayment.setText(StringUtil.getPrice(info.getYBTSE())+"元");
		}
		return view;
	}
}
