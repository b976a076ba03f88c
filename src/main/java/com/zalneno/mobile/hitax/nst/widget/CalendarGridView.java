/*
 * Seven-column GridView configured in code: columns stretch to split the width evenly, and 1-pixel
 * spacing lets the grid's background colour show between cells as lines, which needs cells with
 * their own opaque background.
 */
package com.zalneno.mobile.hitax.nst.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridView;

import com.zalneno.mobile.hitax.nst.R;

/**
 * 征期日历的月表格：七列，列宽均分，格子间留 1px 作网格线。
 */
public class CalendarGridView extends GridView {

	public CalendarGridView(Context context) {
		this(context, null);
	}

	public CalendarGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNumColumns(7);
		setStretchMode(STRETCH_COLUMN_WIDTH);
		setGravity(Gravity.CENTER);
		setHorizontalSpacing(1);
		setVerticalSpacing(1);
		// Transparent selector, so tapped or focused cells get no highlight.
		setSelector(new ColorDrawable(Color.TRANSPARENT));
		setBackgroundColor(getResources().getColor(R.color.calendar_grid_line));
	}
}
