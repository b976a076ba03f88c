/*
 * Grid adapter whose cell count is nameIds.length, or 0 when nameIds is null. getItem returns the
 * name's resource id. getView reuses or inflates common_grid_item and sets the icon and label for
 * that position.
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

/**
 * Grid of icon-and-label cells; imageIds[i] and nameIds[i] make cell i.
 */
public class CommonGridAdapter extends BaseAdapter {
	
	private Context mContext;
	private int[] imageIds;
	private int[] nameIds;
	
	/**
	 * Both arrays are kept as given. imageIds must be at least as long as nameIds, or getView
	 * fails on the later cells.
	 */
	public CommonGridAdapter(Context context,int[] imageIds,int[] nameIds){
		this.mContext = context;
		this.imageIds = imageIds;
		this.nameIds = nameIds;
	}
	
	@Override
	public int getCount() {
		return null != nameIds ? nameIds.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return nameIds[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LinearLayout view;
		if (convertView == null) {
			view = (LinearLayout) View.inflate(mContext, R.layout.common_grid_item, null);  
		} else {
			view = (LinearLayout) convertView;
		}
		ImageView ivGridIcon = (ImageView) view.findViewById(R.id.ivGridIcon);
		TextView tvGridText = (TextView) view.findViewById(R.id.tvGridText);
		
		ivGridIcon.setImageResource(imageIds[position]);
		// An int passed to setText is read as a string resource id, so nameIds must hold string
		// resources.
		tvGridText.setText(nameIds[position]);
		return view;
	}
}
