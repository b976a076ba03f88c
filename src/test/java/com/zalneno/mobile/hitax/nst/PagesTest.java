/*
 * Opens the public grid's web pages and the tax grid's property-tax calculator, and checks each
 * page's screen class, title and loaded URL. The overload of openPublic taps a cell, asserts the
 * screen and title, and waits until the WebView has loaded something. url then reads the last
 * loaded address through Robolectric's WebView shadow.
 */
package com.zalneno.mobile.hitax.nst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.zalneno.mobile.hitax.nst.activity.FCSJSQActivity;
import com.zalneno.mobile.hitax.nst.activity.KnowledgeZlDetailActivity;
import com.zalneno.mobile.hitax.nst.activity.MainActivity;
import com.zalneno.mobile.hitax.nst.activity.PublicComputeActivity;
import com.zalneno.mobile.hitax.nst.activity.PublicFlowAreaActivity;
import com.zalneno.mobile.hitax.nst.activity.PublicNoticeActivity;

import org.junit.Test;

/** Jobs 2, 8, 9, 12, 14: the web pages of the public grid (address from GetIpService) and the tax grid. */
public class PagesTest extends AppTest {
	/**
	 * Expected prefix of every public page's URL; each test appends its page name.
	 */
	private static final String BASE = "http://127.0.0.1:18080/nst/";

	/** Taps the public grid's cell, opens its screen and waits for its page to load. */
	private Activity openPublic(int pos, Class<?> screen, String title) {
		// The one-argument openPublic taps the cell and returns the screen it started.
		Activity page = openPublic(pos);
		assertEquals(screen, page.getClass());
		assertEquals(title, ((TextView) page.findViewById(R.id.tvTitleText)).getText().toString());
		// The page loads asynchronously, so the URL is awaited before callers compare it.
		waitFor(() -> url(page) != null);
		return page;
	}

	private static String url(Activity page) {
		return shadowOf((WebView) page.findViewById(R.id.wvNr)).getLastLoadedUrl();
	}

	@Test
	public void taxAnnouncements() {
		assertEquals(BASE + "MH0010000.html", url(openPublic(0, PublicNoticeActivity.class, "税务公告")));
	}

	@Test
	public void taxProcedures() {
		assertEquals(BASE + "WX0020000.html", url(openPublic(4, PublicFlowAreaActivity.class, "办税流程")));
	}

	@Test
	public void incomeTaxCalculator() {
		assertEquals(BASE + "WX0010000.html", url(openPublic(5, PublicComputeActivity.class, "个税计算器")));
	}

	@Test
	public void taxCredit() {
		assertEquals(BASE + "WX0140000.html", url(openPublic(8, KnowledgeZlDetailActivity.class, "纳税信用")));
	}

	@Test
	public void propertyTaxCalculator() {
		MainActivity main = startMain();
		main.getTabHost().setCurrentTab(1);
		GridView grid = (GridView) main.findViewById(R.id.gvTaxMain);
		// Cell 10 of the tax grid opens the calculator with no login done first; its URL comes
		// from a string resource rather than BASE.
		grid.performItemClick(grid.getChildAt(10), 10, 10);
		Activity page = next((Activity) main);
		assertTrue(page instanceof FCSJSQActivity);
		assertEquals(page.getString(R.string.public_fcsjsq_url), url(page));
	}
}
