/*
 * Tests the payment history on tax grid 1: windows of three months that step back with each
 * load-more, the detail screen, the date search and the login the screen needs. Payments in the
 * data lie 16, 47, 125 and 301 days back, so the 3-month windows, each starting one day before the
 * last began, split them 2, 1, 0, 1. Counts are awaited with waitFor because every window is
 * fetched asynchronously. pickStart sets the search's start date through its date dialog.
 */
package com.zalneno.mobile.hitax.nst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalneno.mobile.common.app.CommonConstants;
import com.zalneno.mobile.common.utils.DateUtils;
import com.zalneno.mobile.hitax.nst.activity.TaxPayinActivity;
import com.zalneno.mobile.hitax.nst.activity.TaxPayinDetailActivity;
import com.zalneno.mobile.hitax.nst.activity.TaxPayinSearchActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Calendar;

/** Job 19: payment history, tax grid 1 (payments at 16, 47, 125 and 301 days ago in the data). */
public class PayinTest extends AppTest {

	@Test
	public void paymentsInWindowsEarlierWindowDetailAndSearch() {
		TaxPayinActivity payin = openTax(1);
		ListView list = (ListView) payin.findViewById(R.id.lvList);
		// The first window, the last 3 months, holds the payments at 16 and 47 days.
		waitFor(() -> rows(list).size() == 2);
		assertTrue(rows(list).get(0).contains("3000.00元"));
		// The earlier window adds the payment at 125 days; the one at 301 days lies further back.
		assertTrue(loadMore(list));
		waitFor(() -> rows(list).size() == 3);
		assertTrue(rows(list).get(2).contains("560.50元"));

		list.performItemClick(null, 1, 0);
		Activity detail = next(payin);
		assertTrue(detail instanceof TaxPayinDetailActivity);
		assertTrue(texts(detail.findViewById(R.id.llFillArea)).contains("3460100000001|"));
		assertTrue(texts(detail.findViewById(R.id.llFillArea)).contains("|销售收入|100000.00|"));

		click(payin, R.id.ibTitleRight);
		TaxPayinSearchActivity search = next(payin);
		ListView found = (ListView) search.findViewById(R.id.lvList);
		// A start 200 days back covers 16, 47 and 125 days but not 301, hence 3 rows.
		pickStart(search, -200);
		click(search, R.id.btnDoSearch);
		waitFor(() -> rows(found).size() == 3);
		assertTrue(rows(found).get(2).contains("560.50元"));
	}

	/**
	 * Earlier windows keep stepping back 3 months, each ending the day before the previous one began,
	 * past one without payments; the label follows them, and a payment on a window's first day is listed once.
	 */
	@Test
	public void earlierWindowsStepBackThreeMonthsWithoutOverlapPastAnEmptyOne() {
		// A copy dated exactly 3 months ago sits on the first window's first day, so it tests the
		// boundary between windows.
		JsonObject edge = server.getData().getAsJsonArray("payments").get(0).getAsJsonObject().deepCopy();
		edge.addProperty("JKRQ", LocalDate.now().minusMonths(3) + " 09:00:00.0");
		edge.addProperty("SE", "12.34");
		server.getData().getAsJsonArray("payments").add(edge);
		TaxPayinActivity payin = openTax(1);
		ListView list = (ListView) payin.findViewById(R.id.lvList);
		TextView label = (TextView) payin.findViewById(R.id.tvPayinDate);
		// 3 rows: the payments at 16 and 47 days plus the boundary copy.
		waitFor(() -> rows(list).size() == 3);
		assertEquals(DateUtils.getBeforeMonths(3) + " 至 " + DateUtils.getCurrentTime("yyyy-MM-dd") + " 的缴款数据", label.getText().toString());
		// The second window holds the payment at 125 days; the next one holds none.
		loadMore(list);
		waitFor(() -> rows(list).size() >= 4);
		loadMore(list);
		// Start of the third window: today minus 3 months, minus a day, minus 3 months, minus a
		// day, minus 3 months.
		LocalDate start3 = LocalDate.now().minusMonths(3).minusDays(1).minusMonths(3).minusDays(1).minusMonths(3);
		waitFor(() -> label.getText().toString().startsWith(start3.toString()));
		// Still 4 rows: the empty third window added nothing, and the boundary copy counted once.
		assertEquals(4, rows(list).size());
		assertEquals(1, rows(list).stream().filter(r -> r.contains("12.34元")).count());
		// The fourth window reaches the payment at 301 days.
		assertTrue(loadMore(list));
		waitFor(() -> rows(list).size() == 5);
		assertTrue(rows(list).get(4).contains("4500.00元"));
		assertTrue(label.getText().toString().startsWith(start3.minusDays(1).minusMonths(3) + " 至 "));
	}

	/** A search whose start is after its end is refused with a hint and clears the list. */
	@Test
	public void searchWithStartAfterEndIsRefused() {
		TaxPayinActivity payin = openTax(1);
		click(payin, R.id.ibTitleRight);
		TaxPayinSearchActivity search = next(payin);
		ListView found = (ListView) search.findViewById(R.id.lvList);
		// A search with no dates picked lists the same 2 rows as the first window.
		click(search, R.id.btnDoSearch);
		waitFor(() -> rows(found).size() == 2);
		// A start of tomorrow lies after the end and must be refused.
		pickStart(search, 1);
		click(search, R.id.btnDoSearch);
		assertEquals("起始日期不能晚于截止日期", ShadowToast.getTextOfLatestToast());
		// The list is emptied only once the looper has run.
		idle();
		assertTrue(rows(found).isEmpty());
	}

	/**
	 * Opened before the login, the screen logs in on the server's 9001 and lists; a timed-out session on
	 * the earlier window logs in again and then fetches that window.
	 */
	@Test
	public void loginBeforeTheListAndAfterATimeoutOnAnEarlierWindow() {
		TaxPayinActivity payin = start(TaxPayinActivity.class);
		ListView list = (ListView) payin.findViewById(R.id.lvList);
		loginAgain(payin);
		waitFor(() -> rows(list).size() == 2);
		// An unknown cookie makes the earlier window's request come back as a timed-out session.
		CommonConstants.userCookieStr = "NSTSESSION=expired";
		assertTrue(loadMore(list));
		loginAgain(payin);
		// 3 rows shows the earlier window was fetched after the new login rather than page one
		// again.
		waitFor(() -> rows(list).size() == 3);
		assertTrue(rows(list).get(2).contains("560.50元"));
	}

	/** Picks the start date (today plus days) in the search view's date dialog. */
	private static void pickStart(Activity search, int days) {
		click(search, R.id.tvStartDate);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		// Calendar.MONTH is zero-based, which is the form updateDate takes.
		dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
	}
}
