/*
 * Queries the vehicle and vessel tax without login. open waits for the four plate types and a
 * session captcha. Each test picks a year and types a plate, plus either the frame-number tail or,
 * before 2013, the owner name. records then types the captcha, queries and reads the result rows.
 */
package com.zalneno.mobile.hitax.nst;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.zalneno.mobile.common.app.CommonConstants;
import com.zalneno.mobile.hitax.nst.activity.MainActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** Job 13: the vehicle and vessel tax query, tax grid 9. */
public class TrafficTaxTest extends AppTest {

	@Test
	public void recordsOfPlateAndFrameNumberListed() {
		Activity query = open();
		assertEquals("小型汽车", spinner(query, R.id.spvType).getSelectedItem().toString());
		chooseYear(query, "2025");
		// Typed in lower case: the server compares plates ignoring case, and the expected row
		// shows the plate in upper case.
		type(query, R.id.evNumber, "琼a12345");
		// The server matches this against the end of the stored frame number.
		type(query, R.id.evEnd4Number, "3456");
		assertEquals(Arrays.asList("琼A12345|2025-01-01 至 2025-12-31|480.00元|N|"), records(query));
	}

	@Test
	public void yearsBefore2013AskForOwnerName() {
		Activity query = open();
		chooseYear(query, "2012");
		assertEquals(View.GONE, query.findViewById(R.id.evEnd4Number).getVisibility());
		type(query, R.id.evNumber, "琼A54321");
		type(query, R.id.evUsername, "王五");
		assertEquals(Arrays.asList("琼A54321|2012-01-01 至 2012-12-31|360.00元|Y|"), records(query));
	}

	/** The tax grid's vehicle tax item (no login), once its plate types and captcha arrived. */
	private Activity open() {
		MainActivity main = startMain();
		main.getTabHost().setCurrentTab(1);
		idle();
		GridView grid = (GridView) main.findViewById(R.id.gvTaxMain);
		grid.performItemClick(grid.getChildAt(9), 9, 9);
		Activity query = next((Activity) main);
		// getCaptcha returns null until the session named by CommonConstants.userCookieStr has
		// fetched a captcha image.
		waitFor(() -> spinner(query, R.id.spvType).getCount() == 4 && server.getCaptcha(CommonConstants.userCookieStr) != null);
		return query;
	}

	private static Spinner spinner(Activity a, int id) {
		return (Spinner) a.findViewById(id).findViewById(R.id.spSpinner);
	}

	private static void chooseYear(Activity query, String year) {
		Spinner years = spinner(query, R.id.spvYear);
		// When no item matches, the selection is left as it was.
		for (int i = 0; i < years.getCount(); i++) {
			if (years.getItemAtPosition(i).toString().equals(year)) {
				years.setSelection(i);
			}
		}
		idle();
	}

	/** Types the captcha shown, queries and returns the rows of the result screen. */
	private List<String> records(Activity query) {
		// A captcha is good for one check only, so each query needs the one currently shown.
		type(query, R.id.evCheckingCode, server.getCaptcha(CommonConstants.userCookieStr));
		click(query, R.id.btnQuery);
		waitFor(() -> shadowOf(query).peekNextStartedActivity() != null);
		return rows((ListView) next(query).findViewById(R.id.lvList));
	}
}
