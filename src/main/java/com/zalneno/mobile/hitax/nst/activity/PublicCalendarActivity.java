/*
 * Shows a month-by-month calendar of tax filing deadlines in a ViewFlipper that holds three
 * CalendarGridViews (previous, current and next month) and explains a deadline when a marked day
 * is tapped. onCreate fixes the starting month and builds the grids. queryTaxes then loads the tax
 * category map, from ConfigTools or from the server, and calls queryEndDate; that request's
 * callback fills endDateMap and pushes it into the current-month adapter. Button clicks and
 * horizontal flings move calStartDate by one month, the flip animation's start rebuilds the three
 * grids around the new month, and its end requests that month's deadlines.
 */
package com.zalneno.mobile.hitax.nst.activity;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.remoteservice.LogicCallback;
import com.zalneno.mobile.common.remoteservice.LogicTask;
import com.zalneno.mobile.common.utils.ConfigTools;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.hitax.nst.NstApp;
import com.zalneno.mobile.hitax.nst.R;
import com.zalneno.mobile.hitax.nst.adapter.CalendarAdapter;
import com.zalneno.mobile.hitax.nst.model.PublicCalendarResult;
import com.zalneno.mobile.hitax.nst.model.TaxInfoResult;
import com.zalneno.mobile.hitax.nst.utils.EventUtil;
import com.zalneno.mobile.hitax.nst.widget.CalendarGridView;
import com.zalneno.mobile.hitax.nst.widget.TitleView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 征期日历
 */
@ActivityDesc("征期日历")
public class PublicCalendarActivity extends BaseActivity implements
		View.OnTouchListener {
	
	/**
	 * PREFIX namespaces the ConfigTools keys: the tax map is stored under PREFIX.TAX_TYPE_MAP and
	 * each month's deadlines under PREFIX, then ".", then the two-digit month.
	 */
	private final String PREFIX = getClass().getName();
	private final String TAX_TYPE_MAP = PREFIX+".TAX_TYPE_MAP";
	/**
	 * 30*24*60*60*1000 = 2,592,000,000, which is beyond int range, so the first factor is a long
	 * literal; this is the expiry given to cached monthly deadlines.
	 */
	private final long expiredMillis = 30L*24*60*60*1000;

	private TextView tvDateTitle;

	// tvCalendarInfo：征期日期点击时的说明
	private TextView tvCalendarInfo;

	private GridView gvPrevMonth;
	private GridView gvCurMonth;
	private GridView gvNextMonth;

	private CalendarAdapter prevMonthAdapter;
	private CalendarAdapter curMonthAdapter;
	private CalendarAdapter nextMonthAdapter;

	private Button btnPreMonth;
	private Button btnNextMonth;
	private ViewFlipper vfContainer;

	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private Animation slideRightIn;
	private Animation slideRightOut;

	private GestureDetector gestureDetector;

	/**
	 * Zero-based month (Calendar.JANUARY is 0) and year of the month shown; the navigation methods
	 * keep them in step with calStartDate.
	 */
	private int curMonth = 0;
	private int curYear = 0;

	/**
	 * The month displayed. createGridViews derives all three grids from it, so it must hold the
	 * new month before the flip animation starts.
	 */
	private Calendar calStartDate = Calendar.getInstance();
	private Calendar calSelected = Calendar.getInstance();

	private SimpleDateFormat dateTitleFormat = new SimpleDateFormat("MM月  yyyy年");
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * taxMap maps a tax category id to its name. endDateMap maps the zero-based Date month
	 * followed by the day of month to the server's item string, e.g. month index 3, day 15 gives
	 * key "315".
	 */
	private Map<String,String> taxMap = new HashMap<String, String>();
	private Map<String,String> endDateMap = new HashMap<String, String>();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_calendar_activity);
		curMonth = calStartDate.get(Calendar.MONTH);
		curYear = calStartDate.get(Calendar.YEAR);
		// 事件
		EventUtil.postEvent(this, "10201");
		init();
		// Runs after init because its callbacks call curMonthAdapter, which createGridViews sets
		// up.
		queryTaxes();
	}

	private void init() {

		TitleView tvTitle = (TitleView) findViewById(R.id.tvTitle);
		tvTitle.setLeftClickListener(this);

		vfContainer = (ViewFlipper) findViewById(R.id.vfContainer);
		tvDateTitle = (TextView) findViewById(R.id.tvDateTitle);

		tvCalendarInfo = (TextView) findViewById(R.id.tvCalendarInfo);

		btnPreMonth = (Button) findViewById(R.id.btnPreMonth);
		btnNextMonth = (Button) findViewById(R.id.btnNextMonth);

		btnPreMonth.setOnClickListener(this);
		btnNextMonth.setOnClickListener(this);

		slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
		slideLeftOut = AnimationUtils
				.loadAnimation(this, R.anim.slide_left_out);
		slideRightIn = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
		slideRightOut = AnimationUtils.loadAnimation(this,
				R.anim.slide_right_out);

		slideLeftIn.setAnimationListener(animationListener);
		slideLeftOut.setAnimationListener(animationListener);
		slideRightIn.setAnimationListener(animationListener);
		slideRightOut.setAnimationListener(animationListener);

		// Receives the touches that onTouch forwards from each grid.
		gestureDetector = new GestureDetector(this, new GestureListener());

		createGridViews();
	}
	
	/**
	 * Fills taxMap from the cached string when there is one, otherwise from the server's
	 * "getTaxCategoryInfos" call; both paths then request the current month's deadlines.
	 */
	private void queryTaxes(){
		LogicCallback<TaxInfoResult> taxCallback = new LogicCallback<TaxInfoResult>() {
			@Override
			public void onComplete(TaxInfoResult infos) {
				if(infos!=null){
					ArrayList<TaxInfoResult.TaxInfo> infoList = infos.getList();
					if(!infos.hasException()){
						taxMap.clear();
						for (TaxInfoResult.TaxInfo taxInfo:infoList) {
							taxMap.put(taxInfo.getId(), taxInfo.getName());
						}
						queryEndDate(Calendar.getInstance());
						// Saves the map in HashMap.toString form, e.g. "{a=x, b=y}", which is the
						// form the parsing branch below reads back.
						ConfigTools.setConfigValue(TAX_TYPE_MAP, taxMap.toString(), false);
					}else {
						DialogUtil.alert(PublicCalendarActivity.this, infos.getRtnMsg());
					}
				}
			}
		};
		// The "null" default marks that nothing has been cached yet.
		String taxesStr = ConfigTools.getConfigValue(TAX_TYPE_MAP, "null");
		if(!"null".equals(taxesStr)){
			// Trace: "{a=x, b=y}" becomes "a=x, b=y", then ["a=x", " b=y"], and after splitting on
			// "=" and trimming, a→x and b→y.
			taxesStr = taxesStr.substring(1, taxesStr.length()-1);
			// An empty map, cached as "{}", has no entries.
			String[] entrys = taxesStr.isEmpty() ? new String[0] : taxesStr.split(",");
			for (String entry:entrys) {
				String[] taxStr = entry.split("=");
				taxMap.put(taxStr[0].trim(), taxStr[1].trim());
			}
			queryEndDate(Calendar.getInstance());
		}else {
			Map<String, Object> body = new HashMap<String, Object>();
			LogicTask task = new LogicTask(taxCallback, this, false);
			task.execute(new Request(NstApp.url, "publicCalendarService",
					"getTaxCategoryInfos", body));
		}
	}

	/**
	 * Rebuilds endDateMap from one month's result. It keeps only entries whose month field equals
	 * the two-digit month of their end date, caches the map per month with a 30-day expiry, and
	 * refreshes the current-month grid.
	 */
	LogicCallback<PublicCalendarResult> callback = new LogicCallback<PublicCalendarResult>() {
		
		@Override
		public void onComplete(PublicCalendarResult infos) {
			
			if (infos != null && infos.getList() != null) {
				if (!infos.hasException()) {
					String mon = null;
					ArrayList<PublicCalendarResult.PublicCalendarInfo> list = infos.getList();
					endDateMap.clear();
					for(PublicCalendarResult.PublicCalendarInfo info : list){
						String month = info.getMonth();
						Date dateEnd = null;
						try {
							// date_end is expected in yyyy-MM-dd form.
							dateEnd = dateFormat.parse(info.getDate_end());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						// Example: an end date with Date month index 2 and day 15 is compared
						// against "03"; on a match, key "215" is stored.
						if(month.equals(dateEnd.getMonth()+1<10?"0"+(dateEnd.getMonth()+1):(dateEnd.getMonth()+1)+"")){
							mon = month;
							endDateMap.put(dateEnd.getMonth()+"" + dateEnd.getDate(), info
									.getItem());
						}
					}
					// mon holds the month of the last matching entry; when no entry matched,
					// nothing is cached.
					if(mon != null){
						ConfigTools.setConfigValue(PREFIX+"."+mon, endDateMap.toString(), expiredMillis);
					}
					curMonthAdapter.update(endDateMap);
				} else {
					DialogUtil.alert(PublicCalendarActivity.this, infos.getRtnMsg());
				}
			}
		}
	};
	
	/**
	 * Sends the year and the two-digit month (Calendar.MONTH 0 becomes "01") to
	 * "getCalendarByMonth". The answer arrives in callback, which always writes into the
	 * current-month adapter.
	 */
	private void queryEndDate(Calendar calendar){
		int month = calendar.get(Calendar.MONTH)+1;
		String monthStr = month < 10 ? "0" + month : month + "";
		String endDateStr = ConfigTools.getConfigValue(PREFIX+"."+monthStr	, "");
		int curMonth = Calendar.getInstance().get(Calendar.MONTH)+1;
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("year", calendar.get(Calendar.YEAR));
		body.put("month", monthStr);
		LogicTask task = new LogicTask(callback, this);
		task.execute(new Request(NstApp.url, "publicCalendarService",
				"getCalendarByMonth", body));
	}

	/**
	 * Builds fresh grids for the month before, at and after calStartDate. Each grid gets its own
	 * Calendar copy, so add() leaves calStartDate unchanged.
	 */
	private void createGridViews() {

		Calendar prevMonthDate = Calendar.getInstance();
		Calendar curMonthDate = Calendar.getInstance();
		Calendar nextMonthDate = Calendar.getInstance();

		prevMonthDate.setTime(calStartDate.getTime());
		curMonthDate.setTime(calStartDate.getTime());
		nextMonthDate.setTime(calStartDate.getTime());
		//上个月
		gvPrevMonth = new CalendarGridView(this);
		prevMonthDate.add(Calendar.MONTH, -1);
		prevMonthAdapter = new CalendarAdapter(this, prevMonthDate);
		gvPrevMonth.setAdapter(prevMonthAdapter);
		
		//本月
		gvCurMonth = new CalendarGridView(this);
		curMonthAdapter = new CalendarAdapter(this, curMonthDate);
		gvCurMonth.setAdapter(curMonthAdapter);
		
		//下个月
		gvNextMonth = new CalendarGridView(this);
		nextMonthDate.add(Calendar.MONTH, 1);
		nextMonthAdapter = new CalendarAdapter(this, nextMonthDate);
		gvNextMonth.setAdapter(nextMonthAdapter);

		gvCurMonth.setOnTouchListener(this);
		gvPrevMonth.setOnTouchListener(this);
		gvNextMonth.setOnTouchListener(this);
		// The order current, next, previous lets showNext go from current to next and showPrevious
		// wrap from current to previous.
		vfContainer.removeAllViews();
		vfContainer.addView(gvCurMonth);
		vfContainer.addView(gvNextMonth);
		vfContainer.addView(gvPrevMonth);
		tvDateTitle.setText(formatDate(calStartDate));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPreMonth: {
			setPrevViewItem();
			break;
		}
		case R.id.btnNextMonth: {
			setNextViewItem();
			break;
		}
		default:
			break;
		}
		super.onClick(v);
	}

	/*
	 * 格式化日期
	 */
	private String formatDate(Calendar calendar) {
		return dateTitleFormat.format(calendar.getTime());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 此处必须使用Return的方式返回事件,否则GestureDetector无法拿到事件,首次只能滚一屏
		return gestureDetector.onTouchEvent(event);
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		/**
		 * Distances are in MotionEvent pixels and the velocity is in pixels per second.
		 */
		private static final int SWIPE_MIN_DISTANCE = 120;
		private static final int SWIPE_MAX_OFF_PATH = 250;
		private static final int SWIPE_THRESHOLD_VELOCITY = 200;

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			boolean flick = false;
			// Vertical flick
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
				// 上下滑动大于250,不翻页
				return false;
			}

			// right to left swipe
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				// Example: a fling from x 400 to 250 covers 150 > 120, so at a speed over 200 it
				// shows the next month.
				setNextViewItem();
				flick = true;
				// left to right swipe
			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				setPrevViewItem();
				flick = true;
			} else {
				flick = super.onFling(e1, e2, velocityX, velocityY);
				return flick;
			}
			return flick;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			int pos = gvCurMonth.pointToPosition((int) e.getX(), (int) e.getY());
			// This relies on each day cell having the id position + DAY_ID_BASE and a Date as its tag.
			// Cells without a tag are ignored.
			LinearLayout dayCell = (LinearLayout) gvCurMonth.findViewById(pos + CalendarAdapter.DAY_ID_BASE);
			// Only days whose key matches an endDateMap entry change the text and the selection.
			if (dayCell != null && dayCell.getTag() != null) {
				Date date = (Date) dayCell.getTag();
				calSelected.setTime(date);
				// The key is built the same way as in callback, so a tapped day matches its
				// deadline entry.
				String key = date.getMonth()+""+date.getDate();
				if(endDateMap.containsKey(key)){
					String[] items = endDateMap.get(key).split("-");
					Arrays.sort(items);
					System.out.println("item" + Arrays.toString(items));
				
					StringBuilder sb = new StringBuilder();
					sb.append("　　截止申报期限为："+dateFormat.format(date)+",请纳税人按期如实填写申报表，及时提交申报表。为避免网络拥堵 敬请大家能够在申报期提前申报。");
					sb.append("逾期申报缴款会产生罚款和滞纳金。");
					tvCalendarInfo.setText(sb.toString());
					curMonthAdapter.setSelectedDate(calSelected);
					curMonthAdapter.notifyDataSetChanged();
				}
			}
			// Returning false leaves the tap unconsumed.
			return false;
		}

	}

	/**
	 * Does nothing while December is shown, so navigation stays within the current year; otherwise
	 * it advances the month and animates the flip. Setting DATE to 1 before MONTH keeps a day such
	 * as 31 from rolling into the following month.
	 */
	private void setNextViewItem() {
		if (curMonth == Calendar.DECEMBER) {
			return;
		}
		curMonth++;
		if (curMonth == 12) {
			curMonth = Calendar.JANUARY;
			curYear++;
		}
		// Both animations use animationListener, whose start rebuilds the grids from calStartDate.
		// The fields below are set in this same UI-thread call, before the animation begins
		// drawing.
		vfContainer.setInAnimation(slideLeftIn);
		vfContainer.setOutAnimation(slideLeftOut);
		vfContainer.showNext();
		calStartDate.set(Calendar.DATE, 1);
		calStartDate.set(Calendar.MONTH, curMonth);
		calStartDate.set(Calendar.YEAR, curYear);
		tvCalendarInfo.setText("");
	}

	/**
	 * Mirror of setNextViewItem: it does nothing while January is shown and otherwise steps back
	 * one month with the right-slide animations.
	 */
	private void setPrevViewItem() {
		if (curMonth == Calendar.JANUARY) {
			return;
		}
		curMonth--;
		if (curMonth == -1) {
			curMonth = Calendar.DECEMBER;
			curYear--;
		}
		vfContainer.setInAnimation(slideRightIn);
		vfContainer.setOutAnimation(slideRightOut);
		vfContainer.showPrevious();
		calStartDate.set(Calendar.DATE, 1);
		calStartDate.set(Calendar.MONTH, curMonth);
		calStartDate.set(Calendar.YEAR, curYear);
		tvCalendarInfo.setText("");
	}

	/*
	 * Inner Class
	 */
	Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		// In and out animations share this listener, so each flip rebuilds the grids twice and
		// queries twice.
		public void onAnimationStart(Animation animation) {
			createGridViews();
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			// queryEndDate is asynchronous, so the next line reapplies the existing endDateMap
			// until callback replaces it.
			queryEndDate(calStartDate);
			curMonthAdapter.update(endDateMap);
		}

	};

}
