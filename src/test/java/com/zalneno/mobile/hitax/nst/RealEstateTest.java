/*
 * Checks the real-estate project list and its detail screen against the server data. One test
 * reads the latest page, loads the next older one and opens a project. The other adds two projects
 * to the data first, then pages back past a year without projects and pulls down to refresh.
 */
package com.zalneno.mobile.hitax.nst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalneno.mobile.common.utils.DateUtils;
import com.zalneno.mobile.hitax.nst.activity.TaxEnterpriseFDCXMActivity;

import org.junit.Test;

import java.time.LocalDate;

/** Job 25: real-estate projects, tax grid 7 (declared 30, 200 and 500 days ago in the data), 12 months a page. */
public class RealEstateTest extends AppTest {

	@Test
	public void projectsByYearEarlierPageAndDetail() {
		TaxEnterpriseFDCXMActivity fdc = openTax(7);
		ListView list = (ListView) fdc.findViewById(R.id.lvTaxEtprsFDCXMList);
		// The projects declared 30 and 200 days ago fall in the latest 12 months; the one from 500
		// days ago does not.
		waitFor(() -> rows(list).size() == 2);
		assertEquals("椰城花园一期|项目编码：|FDC2024001|申报日期：|" + LocalDate.now().minusDays(30) + "|", rows(list).get(0));
		assertTrue(loadMore(list));
		waitFor(() -> rows(list).size() == 3);
		assertTrue(rows(list).get(2).startsWith("椰城花园二期|"));

		// Position 3 opens the row at index 2 of rows(list).
		list.performItemClick(null, 3, 0);
		Activity detail = next(fdc);
		waitFor(() -> texts(detail.findViewById(R.id.llTaxEtprsTDZZDetail)).contains("收入总额|30,000,000.00|"));
		assertTrue(texts(detail.findViewById(R.id.llTaxEtprsTDZZDetail)).contains("项目名称|椰城花园二期|"));
	}

	/** Each page goes 12 months further back without overlap, past an empty year; a pull-down refresh returns to the latest 12 months. */
	@Test
	public void pagesStepBackTwelveMonthsAndRefreshReturnsToTheLatest() {
		// The copies keep every field the screen reads; only the code and the declaration date
		// change below.
		JsonObject old = server.getData().getAsJsonArray("projects").get(2).getAsJsonObject().deepCopy();
		old.addProperty("XMBM", "FDC2019004");
		// This is about 43 months back, so only the fourth page (36 to 48 months) holds it; the
		// third page has nothing.
		old.addProperty("SBRQ", LocalDate.now().minusDays(1300).toString());
		server.getData().getAsJsonArray("projects").add(old);
		JsonObject edge = old.deepCopy();
		edge.addProperty("XMBM", "FDC2025005");
		// Dated exactly 12 months back, at the first page's start; the count below shows it is not
		// listed again.
		edge.addProperty("SBRQ", LocalDate.now().minusMonths(12).toString());
		server.getData().getAsJsonArray("projects").add(edge);
		TaxEnterpriseFDCXMActivity fdc = openTax(7);
		ListView list = (ListView) fdc.findViewById(R.id.lvTaxEtprsFDCXMList);
		TextView label = (TextView) fdc.findViewById(R.id.tvFdcxmDate);
		waitFor(() -> rows(list).size() == 3);
		String today = DateUtils.getCurrentTime("yyyy-MM-dd");
		assertEquals(DateUtils.getBeforeMonths(12) + " 至 " + today + " 的数据", label.getText().toString());
		loadMore(list);
		waitFor(() -> rows(list).size() >= 4);
		loadMore(list);
		// The third page is empty, so only the label moving to 36 months back shows that it
		// loaded.
		waitFor(() -> label.getText().toString().startsWith(DateUtils.getBeforeMonths(36)));
		assertEquals(1, rows(list).stream().filter(r -> r.contains("FDC2025005")).count());
		assertTrue(loadMore(list));
		waitFor(() -> rows(list).size() == 5);
		assertTrue(rows(list).get(4).contains("FDC2019004"));

		pullDown(list);
		waitFor(() -> rows(list).size() == 3);
		assertEquals(DateUtils.getBeforeMonths(12) + " 至 " + today + " 的数据", label.getText().toString());
	}

	/** Drags the list down as a finger does (scrolling it back to its top first) well past its header, and lets go. */
	private static void pullDown(ListView list) {
		// Thirty moves of 50 px take the finger from y 5 to 1500, each timed one millisecond per
		// pixel, before the release.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5, 0));
		for (int y = 50; y <= 1500; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, 10, 1500, 0));
		idle();
	}
}
