/*
 * Logs an individual in through the tax grid's eighth entry and checks the income-tax record
 * search that follows, plus the refused logins. Ten records dated one to ten days ago are added to
 * the stub server's grsds array before the login, so with the stub data's own records in range the
 * search returns thirteen, shown ten per page. login types the id, the password and the captcha
 * the server issued for the session cookie, then presses the login button.
 */
package com.zalneno.mobile.hitax.nst;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zalneno.mobile.common.app.CommonConstants;
import com.zalneno.mobile.hitax.nst.activity.GsLoginActivity;
import com.zalneno.mobile.hitax.nst.activity.GsWszmCxActivity;
import com.zalneno.mobile.hitax.nst.activity.MainActivity;
import com.zalneno.mobile.hitax.nst.activity.TaxDeclareDetailActivity;

import org.junit.Test;

import java.time.LocalDate;

/**
 * Job 16: the individual login (tax grid 8) and the income-tax records, by date range (the last 3
 * months: the data's records 15, 45 and 75 days ago, not the one 400 days ago) and paged.
 */
public class IndividualTest extends AppTest {

	@Test
	public void individualLoginListsRecordsByDateRangePagedWithDetail() {
		for (int i = 1; i <= 10; i++) {
			JsonObject r = new JsonObject();
			r.addProperty("NSRSBH", "460100199001011234");
			r.addProperty("ZSXM_MC", "个人所得税（稿酬所得）");
			r.addProperty("SBRQ", LocalDate.now().minusDays(i).toString());
			r.addProperty("YBTSE", "100.00");
			// Every added record is for the same id that logs in below.
			server.getData().getAsJsonArray("grsds").add(r);
		}
		GsLoginActivity gs = openGsLogin();
		login(gs, "460100199001011234", PASSWORD);
		// A successful login finishes the login screen and starts the records screen.
		waitFor(gs::isFinishing);

		GsWszmCxActivity records = next(gs);
		ListView list = (ListView) records.findViewById(R.id.lvList);
		click(records, R.id.btnDoSearch);
		waitFor(() -> rows(list).size() == 10);
		assertTrue(rows(list).get(0).contains("个人所得税（稿酬所得）"));
		// loadMore is true while another page was requested; here it brings the list from ten rows
		// to thirteen.
		assertTrue(loadMore(list));
		waitFor(() -> rows(list).size() == 13);
		assertTrue(rows(list).get(12).contains("800.00元"));
		// The whole list is joined so the amount is looked for in every row.
		assertFalse(String.join("", rows(list)).contains("290.00"));
		// With all thirteen rows shown there is nothing more to load.
		assertFalse(loadMore(list));

		// Position 13 must open the detail of a labour-remuneration record.
		list.performItemClick(null, 13, 0);
		Activity detail = next(records);
		assertTrue(detail instanceof TaxDeclareDetailActivity);
		assertTrue(texts(detail.findViewById(R.id.llDetail)).contains("个人所得税（劳务报酬所得）|"));
	}

	/** A wrong password and a forbidden individual are each answered with their message. */
	@Test
	public void individualLoginFailuresAreAnswered() {
		GsLoginActivity gs = openGsLogin();
		login(gs, "460100199001011234", "654321");
		waitFor(() -> "证件号码或密码错误".equals(dialogText()));
		login(gs, "460100198502023456", PASSWORD);
		waitFor(() -> "该账户已被禁止登录".equals(dialogText()));
		assertFalse(gs.isFinishing());
		// A failed login leaves NstApp.zrrInfo unset.
		assertNull(NstApp.zrrInfo);
	}

	private static GsLoginActivity openGsLogin() {
		MainActivity main = startMain();
		// Tab 1 holds the tax grid; idling lets its activity lay out before the grid is looked up.
		main.getTabHost().setCurrentTab(1);
		idle();
		GridView grid = (GridView) main.findViewById(R.id.gvTaxMain);
		grid.performItemClick(grid.getChildAt(8), 8, 8);
		return next((Activity) main);
	}

	private void login(GsLoginActivity gs, String id, String password) {
		type(gs, R.id.edvLoginName, id);
		type(gs, R.id.edvLoginPaw, password);
		// The login screen fetches its captcha asynchronously; the server's copy, keyed by the
		// session cookie, is what gets typed.
		waitFor(() -> server.getCaptcha(CommonConstants.userCookieStr) != null);
		type(gs, R.id.edvLoginCheckCode, server.getCaptcha(CommonConstants.userCookieStr));
		click(gs, R.id.btnLogin);
	}
}
