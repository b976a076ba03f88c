/*
 * A date-range bar made of two date texts backed by two Calendars and a search button, all handled
 * by onClick on the view itself. Tapping a date opens a picker that writes the chosen day back
 * into its Calendar and text. Tapping search formats both Calendars through getDates and hands the
 * pair to the listener. The Calendars, not the texts, decide what is searched.
 */
package com.zalneno.mobile.hitax.nst.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.hitax.nst.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 按日期段查询：起止日期（点击弹出日期选择）和查询按钮。
 * 默认从三个月前到今天；起始日期晚于截止日期时起始日期给出 "-1"，调用方据此不查询。
 */
public class SearchView extends LinearLayout implements View.OnClickListener {

	public interface SearchListener {
		void doSearch(String start, String end);
	}

	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	private TextView tvStartDate;
	private TextView tvEndDate;
	private Button btnDoSearch;

	private Calendar calStart = Calendar.getInstance();
	private Calendar calEnd = Calendar.getInstance();

	private SearchListener searchListener;

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		View.inflate(context, R.layout.search_view, this);
		tvStartDate = (TextView) findViewById(R.id.tvStartDate);
		tvEndDate = (TextView) findViewById(R.id.tvEndDate);
		btnDoSearch = (Button) findViewById(R.id.btnDoSearch);

		// Only the start moves back. Calendar clamps the day, so from the 31st it lands on the
		// last day of a shorter month. Both Calendars keep the current time of day, which
		// formatting drops.
		calStart.add(Calendar.MONTH, -3);
		tvStartDate.setText(dateFormat.format(calStart.getTime()));
		tvEndDate.setText(dateFormat.format(calEnd.getTime()));

		tvStartDate.setOnClickListener(this);
		tvEndDate.setOnClickListener(this);
		btnDoSearch.setOnClickListener(this);
	}

	public void setSearchListener(SearchListener listener) {
		this.searchListener = listener;
	}

	/**
	 * @return {起始日期, 截止日期}，格式 yyyy-MM-dd；日期段无效时起始日期为 "-1"
	 */
	public String[] getDates() {
		// Only the day is compared, so equal start and end days pass and a one-day range is
		// allowed.
		String start = dateFormat.format(calStart.getTime());
		String end = dateFormat.format(calEnd.getTime());
		// The strings compare in date order.
		if (start.compareTo(end) > 0) {
			start = "-1";
		}
		return new String[] { start, end };
	}

	@Override
	public void onClick(View v) {
		if (v == tvStartDate) {
			pickDate(calStart, tvStartDate);
		} else if (v == tvEndDate) {
			pickDate(calEnd, tvEndDate);
		} else if (v == btnDoSearch) {
			String[] dates = getDates();
			if ("-1".equals(dates[0])) {
				DialogUtil.toast(getContext(), "起始日期不能晚于截止日期");
			}
			// The listener is called even after the toast, with "-1" as start, so the caller makes
			// the final choice.
			if (searchListener != null) {
				searchListener.doSearch(dates[0], dates[1]);
			}
		}
	}

	private void pickDate(final Calendar cal, final TextView tvDate) {
		new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				// DatePickerDialog months are zero-based like Calendar.MONTH, so they pass through
				// unchanged; the time of day already in cal is kept.
				cal.set(year, month, dayOfMonth);
				tvDate.setText(dateFormat.format(cal.getTime()));
			}
		}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
	}
}
