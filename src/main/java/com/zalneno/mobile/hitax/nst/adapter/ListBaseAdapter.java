/*
 * Base for list adapters. It keeps the caller's list by reference, so changes to that list show
 * once notifyDataSetChanged is called. Count, item and id all come from that list, and a null list
 * counts as empty.
 */
package com.zalneno.mobile.hitax.nst.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Holds the list shared with the screen; subclasses bind one row in getView.
 */
public abstract class ListBaseAdapter<T> extends BaseAdapter {
	
	protected Context mContext;
	protected List<T> mList;
	
	public ListBaseAdapter(Context context,List<T> list){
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
}
