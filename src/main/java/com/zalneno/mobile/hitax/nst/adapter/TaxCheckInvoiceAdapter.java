/*
 * Turns a list of CheckInvoiceInfo records into rows for a list widget, one row per record. The
 * widget asks for the count, then calls getView for each visible position. getView reuses a
 * recycled row when it is given one and rewrites the row's four text fields from the record at
 * that position.
 */
package com.zalneno.mobile.hitax.nst.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.mobile.hitax.nst.R;
import com.zalneno.mobile.hitax.nst.model.CheckInvoiceInfo;

import java.util.List;

public class TaxCheckInvoiceAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<CheckInvoiceInfo> mList;
	
	public TaxCheckInvoiceAdapter(Context context,List<CheckInvoiceInfo> list){
		this.mContext = context;
		this.mList = list;
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is never asked for a position in it.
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
			view = (LinearLayout) View.inflate(mContext, R.layout.tax_check_invoice_listitem_layout, null);  
		} else {
			view = (LinearLayout) convertView;
		}
		//设置资源
		CheckInvoiceInfo info = mList.get(position);
		
		if(null != info){
			TextView tvFpmc = (TextView) view.findViewById(R.id.tvTaxCheckInvoiceFpmc);
			TextView tvQzrq = (TextView) view.findViewById(R.id.tvTaxCheckInvoiceQZrq);
			TextView tvMe = (TextView) view.findViewById(R.id.tvTaxCheckInvoiceMe);
			TextView tvYxsl = (TextView) view.findViewById(R.id.tvTaxCheckInvoiceYxsl);
			
			tvFpmc.setText(info.getFP_MC());
			// Joins the two values with a spaced hyphen, so 100 and 199 show as "100 - 199".
			tvQzrq.setText(info.getQSHM() + " - " + info.getZZHM());
			tvMe.setText(info.getME());
			tvYxsl.setText(info.getJCSL() + " 本");
		}
		return view;
	}
}
