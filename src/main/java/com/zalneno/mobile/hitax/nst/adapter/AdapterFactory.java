/*
 * Singleton that builds adapters as anonymous ListBaseAdapter subclasses. getTaxPayinAdapter
 * returns one that draws a paid-tax row for each TaxPayinInfo in the list the caller keeps, and
 * showLine is fixed for the life of that adapter.
 */
package com.zalneno.mobile.hitax.nst.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.mobile.common.utils.DateUtils;
import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.hitax.nst.R;
import com.zalneno.mobile.hitax.nst.model.TaxPayinInfo;

import java.util.List;

/**
 * Builds the list adapters that are not classes of their own.
 */
public class AdapterFactory {
	
	private static AdapterFactory instance;
	
	private AdapterFactory(){
	}
	
	/**
	 * Synchronized so that two threads calling at once cannot each create an instance; the factory
	 * holds no state of its own.
	 */
	public static synchronized AdapterFactory getInstance(){
		if(instance == null){
			instance = new AdapterFactory();
		}
		return instance;
	}
	
	/**
	 * 已缴税款列表：凭证种类、缴款日期、缴款方式、税额。
	 * @param showLine true 时显示左侧时间线（按时间排的列表），false 时隐藏（查询结果）
	 */
	public ListBaseAdapter<TaxPayinInfo> getTaxPayinAdapter(Context context, List<TaxPayinInfo> list, final boolean showLine){
		return new ListBaseAdapter<TaxPayinInfo>(context, list) {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				LinearLayout view;
				if (convertView == null) {
					view = (LinearLayout) View.inflate(mContext, R.layout.tax_payin_listitem_layout, null);
				} else {
					view = (LinearLayout) convertView;
				}
				// The time line's visibility is set on every bind, so a row reused within this
				// adapter always matches showLine.
				view.findViewById(R.id.tvTimeLine).setVisibility(showLine ? View.VISIBLE : View.GONE);
				//设置资源
				TaxPayinInfo info = mList.get(position);
				
				// A null entry skips binding, so the row keeps whatever its view last showed.
				if(null != info){
					TextView tvProof = (TextView) view.findViewById(R.id.tvProof);
					TextView tvPayinDate = (TextView) view.findViewById(R.id.tvDate);
					TextView tvPayinMode = (TextView) view.findViewById(R.id.tvPayMode);
					TextView tvTaxPayment = (TextView) view.findViewById(R.id.tvTaxPayment);
					
					tvProof.setText(info.getYZPZZL_MC());
					// JKRQ is reformatted to yyyy-MM-dd by DateUtils, and SE goes through
					// StringUtil.getPrice and gets 元 appended.
					tvPayinDate.setText(DateUtils.formatTime2Normal(info.getJKRQ(), "yyyy-MM-dd"));
					tvPayinMode.setText(info.getJKFS_MC());
					tvTaxPayment.setText(StringUtil.getPrice(info.getSE())+"元");
				}
				return view;
			}
		};
	}
}
