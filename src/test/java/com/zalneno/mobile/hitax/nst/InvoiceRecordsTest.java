/*
 * Drives the invoice-stock and check-and-cancel screens of the tax grid against the JSON tables in
 * server. It checks their paging, row and detail texts, empty answers and the login they need.
 * Most tests first grow a table with addRows so that it spans two pages, then open the screen
 * through openTax. The lists fill asynchronously, so every count is awaited with waitFor on
 * rows(list) rather than read at once. loadMore is asserted true while rows remain and false after
 * the last page.
 */
package com.zalneno.mobile.hitax.nst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalneno.mobile.common.app.CommonConstants;
import com.zalneno.mobile.hitax.nst.activity.TaxInvoiceBalanceActivity;
import com.zalneno.mobile.hitax.nst.activity.TaxInvoiceCancelActivity;

import org.junit.Test;

/** Jobs 23 (invoice stock, tax grid 5) and 24 (check-and-cancel records, tax grid 6), 10 rows a page. */
public class InvoiceRecordsTest extends AppTest {

	@Test
	public void invoiceStockPagedWithDetail() {
		// The 9 copies bring the table to the 12 rows the second page ends on: 10 on page one,
		// then 2.
		addRows("invoiceStock", "FP_DM", 9);
		TaxInvoiceBalanceActivity stock = openTax(5);
		ListView list = (ListView) stock.findViewById(R.id.lvList);
		waitFor(() -> rows(list).size() == 10);
		assertEquals("海南省地方税务局通用机打发票|00012001-00012100|100|", rows(list).get(0));
		assertTrue(loadMore(list));
		waitFor(() -> rows(list).size() == 12);
		// Once all 12 rows are shown, the footer offers no further page.
		assertFalse(loadMore(list));

		// openRow clicks the given list position and returns the detail screen the click started;
		// the expected tail pins the label|value order of llDetail's texts.
		Activity detail = openRow(stock, list, 2);
		assertTrue(texts(detail.findViewById(R.id.llDetail)).endsWith("发票名称|海南省地方税务局定额发票（壹佰元）|发票起号|00500001|发票止号|00500050|发票本数|50|"));
	}

	@Test
	public void cancelRecordsPagedWithDetail() {
		// 10 copies bring this table to 12 rows as well, so the same 10 + 2 paging applies.
		addRows("invoiceCancel", "FP_DM", 10);
		TaxInvoiceCancelActivity cancel = openTax(6);
		ListView list = (ListView) cancel.findViewById(R.id.lvList);
		waitFor(() -> rows(list).size() == 10);
		assertTrue(loadMore(list));
		waitFor(() -> rows(list).size() == 12);
		assertFalse(loadMore(list));
		// The date is read back from the stored first row because copies carry older dates, so the
		// first list row is that original row.
		String date = server.getData().getAsJsonArray("invoiceCancel").get(0).getAsJsonObject().get("YJXRQ").getAsString();
		assertTrue(rows(list).get(0).endsWith("00011901-00012000|" + date + "|"));

		// The detail must repeat the first list row's numbers and date, with the amount added.
		Activity detail = openRow(cancel, list, 1);
		assertTrue(texts(detail.findViewById(R.id.llDetail)).endsWith("起始号码|00011901|终止号码|00012000|验缴销日期|" + date + "|验缴销金额|56800.00元|"));
	}

	/** A taxpayer without records (2005 from the server) sees the no-data text on both screens. */
	@Test
	public void noRecordsShowNoDataText() {
		// JsonObject.add replaces both tables with empty arrays, leaving the screens nothing to
		// list.
		server.getData().add("invoiceStock", new JsonArray());
		server.getData().add("invoiceCancel", new JsonArray());
		TaxInvoiceBalanceActivity stock = openTax(5);
		waitFor(() -> stock.findViewById(R.id.tvInvoiceNoData).getVisibility() == View.VISIBLE);
		TaxInvoiceCancelActivity cancel = openTax(6);
		waitFor(() -> cancel.findViewById(R.id.tvInvoiceNoData).getVisibility() == View.VISIBLE);
		// Besides the no-data text, the cancel list is checked to hold no rows.
		assertTrue(rows((ListView) cancel.findViewById(R.id.lvList)).isEmpty());
	}

	/**
	 * Opened before the login, both screens log in first (stock before asking, check-and-cancel on the
	 * server's 9001) and list; a timed-out session on the next page logs in again and restarts at page 1.
	 */
	@Test
	public void loginBeforeTheListAndAfterATimeoutRestartsAtPageOne() {
		addRows("invoiceStock", "FP_DM", 9);
		addRows("invoiceCancel", "FP_DM", 10);
		String[] tables = { "invoiceStock", "invoiceCancel" };
		Class<?>[] screens = { TaxInvoiceBalanceActivity.class, TaxInvoiceCancelActivity.class };
		// Each pass clears the login flag, taxpayer and cookie, so the screen must run the login
		// itself before listing.
		for (int i = 0; i < 2; i++) {
			NstApp.isLogin = false;
			NstApp.nsrInfo = null;
			CommonConstants.userCookieStr = null;
			// asSubclass narrows the Class<?> so that start accepts it as an Activity class.
			Activity screen = start(screens[i].asSubclass(Activity.class));
			ListView list = (ListView) screen.findViewById(R.id.lvList);
			loginAgain(screen);
			waitFor(() -> rows(list).size() == 10);
			// A cookie the server does not know makes the next page request come back as a
			// timed-out session.
			CommonConstants.userCookieStr = "NSTSESSION=expired";
			// Renaming every stored row makes a reload visible: only a fetch made after the second
			// login can show the new name.
			for (JsonElement row : server.getData().getAsJsonArray(tables[i])) {
				row.getAsJsonObject().addProperty("FP_MC", "新名称");
			}
			assertTrue(loadMore(list));
			loginAgain(screen);
			waitFor(() -> rows(list).get(0).startsWith("新名称|"));
			// Ten rows rather than twelve shows the list restarted at page one instead of
			// appending page two.
			assertEquals(10, rows(list).size());
		}
	}

	/** Adds n copies of the table's last row, each with its own value of field and an older date. */
	private void addRows(String table, String field, int n) {
		// Each copy is taken from the current last row, which after the first pass is the previous
		// copy, so every field except field and YJXRQ carries over.
		JsonArray rows = server.getData().getAsJsonArray(table);
		for (int i = 0; i < n; i++) {
			JsonObject row = rows.get(rows.size() - 1).getAsJsonObject().deepCopy();
			// i from 0 gives suffixes 10 to 18 when n is 9, so values and days stay two digits and
			// distinct; days remain valid only while n is at most 22.
			row.addProperty(field, "1460015299" + (10 + i));
			row.addProperty("YJXRQ", "2000-01-" + (10 + i));
			rows.add(row);
		}
	}

	/**
	 * The click passes no view, only the position, and next returns the activity that click
	 * started.
	 */
	private static Activity openRow(Activity from, ListView list, int row) {
		list.performItemClick(null, row, 0);
		return next(from);
	}
}
