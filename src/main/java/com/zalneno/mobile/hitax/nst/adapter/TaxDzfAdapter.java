/*
 * Turns a list of TaxDZFInfo entries into list rows, each showing five text fields read from the
 * entry at that position. The row is handled as a plain View rather than cast to LinearLayout, so
 * the item layout's root may be any view type.
 */
package com.zalneno.mobile.hitax.nst.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.hitax.nst.R;
import com.zalneno.mobile.hitax.nst.model.TaxDZFResult;

import java.util.List;

public class TaxDzfAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<TaxDZFResult.TaxDZFInfo> mList;
	
	public TaxDzfAdapter(Context context,List<TaxDZFResult.TaxDZFInfo> list){
		this.mContext = context;
		this.mList = list;
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView, which reads mList without a check, is never
		// reached for it.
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
		
		// A recycled row is reused as it is.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.tax_dzf_listitem_layout, null);  
		}
		
		// These lookups run on every call, whether the row was just inflated or recycled, because
		// no holder caches them.
		TextView tvDzfXm = (TextView) convertView.findViewById(R.id.tvDzfXm);
		TextView tvDzfSsrqq = (TextView) convertView.findViewById(R.id.tvDzfSsrqq);
		TextView tvDzfSsrqz = (TextView) convertView.findViewById(R.id.tvDzfSsrqz);
		TextView tvDzfSkje = (TextView) convertView.findViewById(R.id.tvDzfSkje);
		TextView tvDzfSkzt = (TextView) convertView.findViewById(R.id.tvDzfSkzt);
		
		tvDzfXm.setText(mList.get(position).getZSXM_MC());
		tvDzfSsrqq.setText(mList.get(position).getSSSQ_Q());
		tvDzfSsrqz.setText(mList.get(position).getSSSQ_Z());
		tvDzfSkje.setText(StringUtil.getPrice(mList.get(position).getJE()));
		tvDzfSkzt.setText(mList.get(position).getSKCZZT_MC());
		
		return convertView;
	}
}
