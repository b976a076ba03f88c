/*
 * Exercises the filing calendar screen and its CalendarAdapter under Robolectric. The screen test
 * looks up the current month's deadline day in the stub server's calendar data, waits until that
 * cell is drawn in the mark colour, taps it, then pages one month away and back with flip, which
 * also runs the slide animation. The adapter test builds a grid for March 2024 directly and checks
 * each cell's id and colours through assertCell. The ViewAnimator shadow is replaced by a plain
 * ViewGroup shadow so that ViewAnimator's own paging code runs.
 */
package com.zalneno.mobile.hitax.nst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewAnimator;
import android.widget.ViewFlipper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.zalneno.mobile.hitax.nst.activity.PublicCalendarActivity;
import com.zalneno.mobile.hitax.nst.adapter.CalendarAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

/** Job 3: the filing calendar, public grid 1. */
@Config(shadows = CalendarTest.ShadowRealViewAnimator.class)
public class CalendarTest extends AppTest {

	/** Robolectric's ViewAnimator shadow pages without animations; the calendar rebuilds its pages on them. */
	@Implements(ViewAnimator.class)
	public static class ShadowRealViewAnimator extends ShadowViewGroup {
	}

	@Test
	public void marksDeadlinesPagesMonthsAndShowsTappedDeadline() {
		PublicCalendarActivity cal = openPublic(1);
		Calendar month = Calendar.getInstance();
		// The returned cell carries the Date it shows as its tag, which gives the date expected in
		// the info text.
		View day = waitForMark(cal, month);
		tap(day);
		String date = new SimpleDateFormat("yyyy-MM-dd").format((Date) day.getTag());
		assertTrue(text(cal, R.id.tvCalendarInfo).contains("截止申报期限为：" + date));

		// previous month (next one in January, paging stays within the year), then back
		boolean jan = month.get(Calendar.MONTH) == 0;
		// In January the test pages forward, so month becomes 1 February of the same year and the
		// title keeps its year.
		flip(cal, jan ? R.id.btnNextMonth : R.id.btnPreMonth);
		month.set(Calendar.DAY_OF_MONTH, 1);
		month.add(Calendar.MONTH, jan ? 1 : -1);
		waitForMark(cal, month);
		assertEquals(new SimpleDateFormat("MM月  yyyy年").format(month.getTime()), text(cal, R.id.tvDateTitle));
		// Paging away clears the tapped deadline's text.
		assertEquals("", text(cal, R.id.tvCalendarInfo));
		flip(cal, jan ? R.id.btnPreMonth : R.id.btnNextMonth);
		// Paging back must mark the current month's deadline again.
		waitForMark(cal, Calendar.getInstance());
	}

	@Test
	public void adapterMarksDeadlinesSelectionAndToday() {
		Calendar march = Calendar.getInstance();
		march.set(2024, Calendar.MARCH, 20);
		CalendarAdapter adapter = new CalendarAdapter(RuntimeEnvironment.getApplication(), march);
		// This single entry is what marks 15 March in the checks below.
		adapter.update(Collections.singletonMap("215", "1-3-4"));
		// Seven weekday header cells come first, then 42 day cells, six weeks of seven days.
		assertEquals(7 + 42, adapter.getCount());
		// Position 0 is the Sunday header; header cells carry no Date tag.
		assertEquals("日|", texts(adapter.getView(0, null, null)));
		assertEquals(null, adapter.getView(0, null, null).getTag());
		// six weeks from the Sunday before the 1st: 25 February is the first day, in another month's colour
		assertEquals(25, ((Date) adapter.getItem(7)).getDate());
		// Date(124, 1, 25) counts years from 1900 and months from 0, so it is 25 February 2024; 1
		// March 2024 is a Friday, five days after that Sunday.
		assertCell(adapter, new Date(124, 1, 25), R.color.calendar_day_bg, R.color.calendar_other_month_text);
		assertCell(adapter, new Date(124, 2, 15), R.color.calendar_mark_bg, R.color.calendar_mark_text);
		assertCell(adapter, new Date(124, 2, 16), R.color.calendar_day_bg, R.color.calendar_day_text);
		Calendar selected = Calendar.getInstance();
		selected.setTime(new Date(124, 2, 15));
		adapter.setSelectedDate(selected);
		// Selection changes only the background; a marked day keeps its mark text colour.
		assertCell(adapter, new Date(124, 2, 15), R.color.calendar_selected_bg, R.color.calendar_mark_text);
		Calendar today = Calendar.getInstance();
		// A fresh adapter built on the current date shows today's cell in the today colours.
		assertCell(new CalendarAdapter(RuntimeEnvironment.getApplication(), today), today.getTime(), R.color.calendar_today_bg, R.color.calendar_day_text);
	}

	/**
	 * Scans only the day cells (from position 7) and compares year, month and day, so the time
	 * held in either Date does not matter. A date with no cell fails the test instead of passing
	 * silently.
	 */
	private static void assertCell(CalendarAdapter adapter, Date day, int bg, int text) {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		for (int i = 7; i < adapter.getCount(); i++) {
			Date d = (Date) adapter.getItem(i);
			if (d.getYear() == day.getYear() && d.getMonth() == day.getMonth() && d.getDate() == day.getDate()) {
				View cell = adapter.getView(i, null, null);
				// Each day cell's id is its position plus 5000.
				assertEquals(i + 5000, cell.getId());
				assertEquals(res.getColor(bg), ((ColorDrawable) cell.getBackground()).getColor());
				assertEquals(res.getColor(text), ((TextView) cell.findViewById(R.id.tvCalendarDay)).getCurrentTextColor());
				return;
			}
		}
		throw new AssertionError("no cell for " + day);
	}

	/** Pages with a month button and lets the slide animation run (the page is rebuilt at its start and end). */
	private static void flip(PublicCalendarActivity cal, int button) {
		click(cal, button);
		// Running the main looper for one second lets the delayed animation callbacks run, and the
		// page is rebuilt in them.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Waits until the shown month's deadline day (from the server's data) is drawn marked. */
	private View waitForMark(PublicCalendarActivity cal, Calendar month) {
		// The server's month field is compared as a two-digit string such as "03". If no entry
		// matches, deadline stays 0, which no cell's day of month can equal, so the wait never
		// succeeds.
		String mm = new SimpleDateFormat("MM").format(month.getTime());
		int deadline = 0;
		for (JsonElement e : server.getData().getAsJsonArray("calendar")) {
			if (mm.equals(e.getAsJsonObject().get("month").getAsString())) {
				deadline = e.getAsJsonObject().get("day").getAsInt();
				break;
			}
		}
		int markColor = cal.getResources().getColor(R.color.calendar_mark_bg);
		// The lambda can capture only effectively final locals: the one-element array carries the
		// found cell out, and want copies deadline, which the loop reassigns.
		View[] found = new View[1];
		int want = deadline;
		waitFor(() -> {
			// Only the flipper's current page is searched, so a page being flipped away is never
			// matched.
			ViewGroup grid = (ViewGroup) ((ViewFlipper) cal.findViewById(R.id.vfContainer)).getCurrentView();
			for (int i = 0; i < grid.getChildCount(); i++) {
				View v = grid.getChildAt(i);
				Date d = (Date) v.getTag();
				// Checking the month keeps a same-numbered day from a neighbouring month, shown in
				// the grid's leading or trailing cells, from matching.
				if (d != null && d.getMonth() == month.get(Calendar.MONTH) && d.getDate() == want
						&& v.getBackground() instanceof ColorDrawable && ((ColorDrawable) v.getBackground()).getColor() == markColor) {
					found[0] = v;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	private static void tap(View cell) {
		View grid = (View) cell.getParent();
		// getLeft and getTop are relative to the grid, so this is the cell's centre in the grid's
		// coordinates, where the events are dispatched.
		float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up event at the same point 50 ms after the down completes a tap rather than a drag.
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Runs the click handling the tap posted.
		idle();
	}

	/** An empty category list is cached as "{}"; the calendar opens again from that cache. */
	@Test
	public void opensAgainAfterEmptyCategoryList() {
		// The category array is emptied in place, so the server answers with an empty list.
		JsonArray categories = server.getData().getAsJsonArray("taxCategories");
		while (categories.size() > 0) {
			categories.remove(0);
		}
		waitForMark(openPublic(1), Calendar.getInstance());
		// The second open must still reach the marked deadline.
		waitForMark(openPublic(1), Calendar.getInstance());
	}
}
