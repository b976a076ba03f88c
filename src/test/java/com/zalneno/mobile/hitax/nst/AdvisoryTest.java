/*
 * Robolectric tests that drive the consultation screens against the server: listing, keyword
 * search, detail, and the new-consultation form with its checks. Each test starts from the tax or
 * public grid and reads rows through AppTest.rows. It checks what the form stored by reading the
 * server's advisories array, whose last element is the newest save. Session expiry is forced by
 * overwriting the cookie, and loginAgain must then complete the login before the action finishes.
 */
package com.zalneno.mobile.hitax.nst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalneno.mobile.common.app.CommonConstants;
import com.zalneno.mobile.hitax.nst.activity.LoginActivity;
import com.zalneno.mobile.hitax.nst.activity.TaxAdvisoryActivity;
import com.zalneno.mobile.hitax.nst.activity.TaxAdvisoryAddActivity;
import com.zalneno.mobile.hitax.nst.widget.SpinnerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;

/**
 * Jobs 18 and 11: the consultations (tax grid 0, three in the data) and the public grid's 在线咨询
 * (item 7) that reaches them through the login.
 */
public class AdvisoryTest extends AppTest {

	@Test
	public void consultationsListSearchDetailAndNewOneSaved() {
		TaxAdvisoryActivity advisory = openTax(0);
		ListView list = (ListView) advisory.findViewById(R.id.lvAdvisoryList);
		waitFor(() -> rows(list).size() == 3);
		assertTrue(rows(list).get(0).contains("小微企业免征增值税的标准是多少？|"));
		((EditText) advisory.findViewById(R.id.etSearchText)).setText("发票");
		click(advisory, R.id.btnSearch);
		waitFor(() -> rows(list).size() == 1);
		assertTrue(rows(list).get(0).contains("发票丢失如何处理？|"));
		// Item positions run one ahead of rows() indices, so position 1 is the single row left
		// after the search.
		list.performItemClick(null, 1, 0);
		Activity detail = next(advisory);
		assertTrue(texts(detail.findViewById(R.id.llDetail)).contains("应于发现丢失当日书面报告主管税务机关并登报声明作废。|"));

		TaxAdvisoryAddActivity add = openAdd(advisory);
		((SpinnerView) add.findViewById(R.id.spvQuestionType)).setSelection(2);
		fill(add, "13800000001", "跨年度的发票可以作废吗？");
		click(add, R.id.btnSubmit);
		waitFor(add::isFinishing);
		JsonObject saved = lastAdvisory();
		// Spinner index 2 is the type stored as 发票问题; the typed phone and the logged-in NSRSBH are
		// saved with it.
		assertEquals("发票问题", saved.get("ZXWTFL").getAsString());
		assertEquals("13800000001", saved.get("ZXRLXDH").getAsString());
		assertEquals(NSRSBH, saved.get("NSRSBH").getAsString());
		// Handing back RESULT_OK makes the list reload, and the new consultation then heads the
		// four rows.
		shadowOf((Activity) advisory).receiveResult(add.getIntent(), Activity.RESULT_OK, null);
		waitFor(() -> rows(list).size() == 4 && rows(list).get(0).contains("跨年度的发票可以作废吗？|"));
	}

	@Test
	public void publicConsultationLogsInThenOpensConsultations() {
		Activity pub = openPublic(7);
		LoginActivity login = next(pub);
		login(login, NSRSBH, PASSWORD);
		// The public item needs a login first. Once the login ends, the public screen gets the
		// result, opens the consultations and finishes itself.
		waitFor(() -> NstApp.isLogin && login.isFinishing());
		shadowOf(pub).receiveResult(login.getIntent(), Activity.RESULT_OK, null);
		TaxAdvisoryActivity advisory = next(pub);
		ListView list = (ListView) advisory.findViewById(R.id.lvAdvisoryList);
		waitFor(() -> rows(list).size() == 3);
		assertTrue(pub.isFinishing());
	}

	/** Phone: required, 11 digits (more are cut off), a mobile number; content: at most 2000 characters. */
	@Test
	public void consultationFormChecksPhoneAndContentLength() {
		TaxAdvisoryAddActivity add = openAdd(openTax(0));
		// Each row holds a phone, a content and the expected toast: an empty phone, ten digits, a
		// number starting with 12, and 2001 characters.
		String[][] refused = { { "", "问题", "请输入手机号码" }, { "1380000000", "问题", "请输入正确格式的手机号码" },
				{ "12800000001", "问题", "请输入正确格式的手机号码" }, { "13800000001", "字".repeat(2001), "内容太长，最多2000字" } };
		for (String[] r : refused) {
			fill(add, r[0], r[1]);
			click(add, R.id.btnSubmit);
			assertEquals(r[2], ShadowToast.getTextOfLatestToast());
		}
		// None of the refused submits reached the server, which still holds its three
		// consultations.
		assertEquals(3, server.getData().getAsJsonArray("advisories").size());
		// Twelve digits pass because the field keeps only eleven, and exactly 2000 characters is
		// still accepted.
		fill(add, "138000000019", "字".repeat(2000));
		click(add, R.id.btnSubmit);
		waitFor(add::isFinishing);
		assertEquals("13800000001", lastAdvisory().get("ZXRLXDH").getAsString());
		assertEquals(2000, lastAdvisory().get("ZXWTMS").getAsString().length());
	}

	/** A timed-out session (9001) on saving opens the login; after it the consultation is sent again. */
	@Test
	public void sessionTimeoutLogsInAgainAndRetries() {
		TaxAdvisoryAddActivity add = openAdd(openTax(0));
		fill(add, "13800000001", "会话超时后还能提交吗？");
		// An unknown session cookie makes the server answer the save with the timeout, which sends
		// the screen to the login.
		CommonConstants.userCookieStr = "NSTSESSION=expired";
		click(add, R.id.btnSubmit);
		loginAgain(add);
		waitFor(add::isFinishing);
		assertEquals("会话超时后还能提交吗？", lastAdvisory().get("ZXWTMS").getAsString());
	}

	/** Without a question-type list (none from the server) a consultation is refused with a hint, not sent. */
	@Test
	public void consultationWithoutTypeListIsRefused() {
		// The type codes are removed before the screen opens, so openAdd cannot be used here: it
		// waits for a first type that never arrives.
		server.getData().getAsJsonObject("codes").remove("ZXWTFL");
		TaxAdvisoryActivity advisory = openTax(0);
		click(advisory, R.id.ibTitleRight);
		TaxAdvisoryAddActivity add = next(advisory);
		fill(add, "13800000001", "问题");
		click(add, R.id.btnSubmit);
		assertEquals("请选择问题类型", ShadowToast.getTextOfLatestToast());
		assertEquals(3, server.getData().getAsJsonArray("advisories").size());
	}

	/** A timed-out session (9001) on the second page opens the login; after it that page is added once. */
	@Test
	public void sessionTimeoutOnSecondPageAddsThatPageOnce() {
		JsonArray all = server.getData().getAsJsonArray("advisories");
		// Nine deep copies with their own WTID and text bring the data to twelve, so the first
		// page shows ten and the second must add two.
		for (int i = 0; i < 9; i++) {
			JsonObject a = all.get(0).getAsJsonObject().deepCopy();
			a.addProperty("WTID", "ZX01" + i);
			a.addProperty("ZXWTMS", "第" + i + "个问题");
			all.add(a);
		}
		TaxAdvisoryActivity advisory = openTax(0);
		ListView list = (ListView) advisory.findViewById(R.id.lvAdvisoryList);
		waitFor(() -> rows(list).size() == 10);
		CommonConstants.userCookieStr = "NSTSESSION=expired";
		assertTrue(loadMore(list));
		loginAgain(advisory);
		// Waiting for at least twelve and then idling once more gives a repeated page time to
		// arrive before the count is checked; the set catches duplicate rows.
		waitFor(() -> rows(list).size() >= 12);
		idle();
		assertEquals(12, rows(list).size());
		assertEquals(12, new HashSet<String>(rows(list)).size());
	}

	/** Opens the new-consultation screen from the list and waits for its type list. */
	private static TaxAdvisoryAddActivity openAdd(TaxAdvisoryActivity advisory) {
		click(advisory, R.id.ibTitleRight);
		TaxAdvisoryAddActivity add = next(advisory);
		SpinnerView type = (SpinnerView) add.findViewById(R.id.spvQuestionType);
		// The first type label appears only once the type list has loaded into the spinner.
		waitFor(() -> "税收政策".equals(String.valueOf(type.getSelectedItem())));
		return add;
	}

	private static void fill(Activity add, String phone, String content) {
		((EditText) add.findViewById(R.id.evQuestionPhone)).setText(phone);
		((EditText) add.findViewById(R.id.evQuestionContent)).setText(content);
	}

	private JsonObject lastAdvisory() {
		JsonArray a = server.getData().getAsJsonArray("advisories");
		return a.get(a.size() - 1).getAsJsonObject();
	}
}
