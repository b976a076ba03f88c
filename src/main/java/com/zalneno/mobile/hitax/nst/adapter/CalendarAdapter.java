/*
 * Fixes the 42 dates in the constructor and draws the seven week-day headers, then those dates, in
 * getView. A day's text colour depends on whether it falls in the adapter's month. Its highlight
 * goes to the date given to setSelectedDate, else a key in the map given to update, else today.
 * update redraws by itself, but setSelectedDate does not.
 */
package com.zalneno.mobile.hitax.nst.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.mobile.hitax.nst.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One month of the filing calendar: a row of week-day names, then six weeks from the Sunday on or
 * before the 1st. Each day cell is a LinearLayout with id position+5000 and its Date as tag;
 * the week-day cells carry neither.
 */
public class CalendarAdapter extends BaseAdapter {
	
	private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};
	public static final int DAY_ID_BASE = 5000;
	
	private Context mContext;
	/**
	 * This is the 0-based month of the calendar passed in. Cells from other months get the
	 * other-month text colour.
	 */
	private int month;
	private List<Date> days = new ArrayList<Date>();
	/**
	 * Today is taken once, when the adapter is built, and is not refreshed afterwards.
	 */
	private Calendar calToday = Calendar.getInstance();
	private Calendar calSelected;
	/**
	 * Keys are the 0-based month followed by the day of month ("215" is 15 March).
	 */
	private Map<String, String> markMap = new HashMap<String, String>();
	
	public CalendarAdapter(Context context, Calendar calendar){
		this.mContext = context;
		this.month = calendar.get(Calendar.MONTH);
		Calendar cal = (Calendar) calendar.clone();
		cal.set(Calendar.DAY_OF_MONTH, 1);
		// If the 1st is a Wednesday (DAY_OF_WEEK 4), this adds SUNDAY 1 - 4 = -3 days and lands on
		// the Sunday before it. A 1st that is a Sunday adds 0.
		cal.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - cal.get(Calendar.DAY_OF_WEEK));
		// 42 days is six full weeks, which always covers the month: at most 6 leading days plus 31
		// days is 37.
		for (int i = 0; i < 42; i++) {
			days.add(cal.getTime());
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}
	}
	
	/**
	 * Marks the days whose key the map holds, and redraws.
	 */
	public void update(Map<String, String> map){
		// The map is kept by reference, not copied. A caller that changes it afterwards must call
		// update again to redraw.
		this.markMap = map;
		notifyDataSetChanged();
	}
	
	public void setSelectedDate(Calendar calendar){
		// Nothing is redrawn here; the caller has to call notifyDataSetChanged or update
		// afterwards.
		this.calSelected = calendar;
	}
	
	@Override
	public int getCount() {
		// 7 headers plus 42 days gives 49 cells.
		return WEEK_DAYS.length + days.size();
	}

	@Override
	public Object getItem(int position) {
		return position < WEEK_DAYS.length ? WEEK_DAYS[position] : days.get(position - WEEK_DAYS.length);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LinearLayout view;
		if (convertView == null) {
			view = (LinearLayout) View.inflate(mContext, R.layout.calendar_item, null);  
		} else {
			view = (LinearLayout) convertView;
		}
		TextView tvDay = (TextView) view.findViewById(R.id.tvCalendarDay);
		Resources res = mContext.getResources();
		
		if (position < WEEK_DAYS.length) {
			// Header cells clear their id and tag, because a recycled day cell would otherwise
			// still carry its date.
			view.setId(View.NO_ID);
			view.setTag(null);
			view.setBackgroundColor(res.getColor(R.color.calendar_week_bg));
			tvDay.setTextColor(res.getColor(R.color.calendar_week_text));
			tvDay.setText(WEEK_DAYS[position]);
			return view;
		}
		
		Date date = days.get(position - WEEK_DAYS.length);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// The first day cell, at position 7, gets id 5007.
		view.setId(position + DAY_ID_BASE);
		view.setTag(date);
		tvDay.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
		
		// Selection wins over a deadline mark, and a mark over today.
		int bg = R.color.calendar_day_bg;
		int text = cal.get(Calendar.MONTH) == month ? R.color.calendar_day_text : R.color.calendar_other_month_text;
		if (isSameDay(calSelected, cal)) {
			bg = R.color.calendar_selected_bg;
			text = R.color.calendar_mark_text;
		} else if (markMap.containsKey(cal.get(Calendar.MONTH) + "" + cal.get(Calendar.DAY_OF_MONTH))) {
			bg = R.color.calendar_mark_bg;
			text = R.color.calendar_mark_text;
		} else if (isSameDay(calToday, cal)) {
			bg = R.color.calendar_today_bg;
		}
		view.setBackgroundColor(res.getColor(bg));
		tvDay.setTextColor(res.getColor(text));
		return view;
	}
	
	private boolean isSameDay(Calendar a, Calendar b){
		// A null a, meaning nothing is selected yet, never matches.
		return a != null && a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}
}
