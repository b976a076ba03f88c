/*
 * Exercises the notices list on the main screen's third tab: first page, the footer's next page,
 * then a pull-down that reloads from page one. The test pads the notices table to 15 rows and logs
 * in through the tax grid's first cell before switching tabs. It checks row counts and that all 15
 * texts differ, so no page repeats another's rows.
 */
package com.zalneno.mobile.hitax.nst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zalneno.mobile.hitax.nst.activity.MainActivity;
import com.zalneno.mobile.hitax.nst.activity.TaxNotifyActivity;

import org.junit.Test;

import java.util.HashSet;

/** HeadUpdateListView on the notices tab: first page, load-more by the footer, pull-down refresh. */
public class ListViewTest extends AppTest {

	/**
	 * Drags from y 5 down to 600 in 50-pixel steps with rising event times, then lifts; idle lets
	 * whatever the gesture started proceed.
	 */
	private static void pullDown(ListView list) {
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
		for (int y = 50; y <= 600; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 600, 0));
		idle();
	}

	@Test
	public void refreshAndLoadMore() {
		// i from 10 to 21 adds 12 notices with distinct ywid and titles; with the data's 3 they
		// make the 15 that two pages hold.
		for (int i = 10; i < 22; i++) {
			JsonObject notice = server.getData().getAsJsonArray("notices").get(0).getAsJsonObject().deepCopy();
			notice.addProperty("ywid", "TZ01" + i);
			notice.addProperty("title", "第" + i + "号通知");
			server.getData().getAsJsonArray("notices").add(notice);
		}
		MainActivity main = startMain();
		main.getTabHost().setCurrentTab(1);
		idle();
		GridView grid = (GridView) main.findViewById(R.id.gvTaxMain);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		loginFrom(main);
		main.getTabHost().setCurrentTab(2);
		TaxNotifyActivity notify = (TaxNotifyActivity) main.getCurrentActivity();
		ListView list = (ListView) notify.findViewById(R.id.lvList);
		waitFor(() -> rows(list).size() == 10);

		assertTrue(loadMore(list));
		waitFor(() -> rows(list).size() == 15);
		// 15 distinct texts proves page two did not repeat rows of page one.
		assertEquals(15, new HashSet<String>(rows(list)).size());
		assertFalse(loadMore(list));

		pullDown(list);
		// Dropping back to 10 shows the refresh replaced the list with page one rather than adding
		// to it.
		waitFor(() -> rows(list).size() == 10);
		assertTrue(loadMore(list));
		waitFor(() -> rows(list).size() == 15);
		assertEquals(15, new HashSet<String>(rows(list)).size());
	}
}
