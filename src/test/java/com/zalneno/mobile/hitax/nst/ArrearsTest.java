/*
 * Robolectric tests for the arrears list and for paying one voucher, including the SMS check that
 * guards a payment. A voucher is opened from the list, and TaxPayActivity asks for the check
 * through MobileValidActivity unless a recent passed check is cached. Each screen's result is
 * handed back by hand with receiveResult, so the calling screen reacts as it would on a device.
 * Payments are confirmed by reading the server's vouchers and payments arrays.
 */
package com.zalneno.mobile.hitax.nst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalneno.mobile.common.analysis.MaasAgent;
import com.zalneno.mobile.common.app.CommonConstants;
import com.zalneno.mobile.common.utils.ConfigTools;
import com.zalneno.mobile.hitax.nst.activity.MobileValidActivity;
import com.zalneno.mobile.hitax.nst.activity.TaxArrearsActivity;
import com.zalneno.mobile.hitax.nst.activity.TaxPayActivity;
import com.zalneno.mobile.hitax.nst.model.MobileValidInfo;
import com.zalneno.mobile.hitax.nst.widget.EditView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 20: arrears and payment, tax grid 2 (vouchers ...101, due later, and ...102, overdue with a late fee). */
public class ArrearsTest extends AppTest {

	@Test
	public void paysAVoucherAfterTheSmsCheckAndTheListDropsIt() {
		TaxArrearsActivity arrears = openTax(2);
		ListView list = (ListView) arrears.findViewById(R.id.lvList);
		waitFor(() -> rows(list).size() == 2);
		assertTrue(rows(list).get(0).contains("1605.00元  逾期：否"));
		assertTrue(rows(list).get(1).contains("808.00元  逾期：是"));

		// List position 2 is the second row, the overdue voucher: 800.00 owed plus an 8.00 late
		// fee makes the 808.00 paid below.
		TaxPayActivity pay = openVoucher(arrears, 2);
		assertEquals("800.00元", middle(pay, R.id.qsje));
		assertEquals("8.00元", middle(pay, R.id.znjje));
		assertEquals("2", middle(pay, R.id.gxzjls));
		// The bank account is shown masked, with only its first four and last four digits.
		assertEquals("6222********0001", ((TextView) pay.findViewById(R.id.yhzh)).getText().toString());
		click(pay, R.id.btnPaySave);

		MobileValidActivity valid = next(pay);
		waitFor(() -> texts(valid.findViewById(R.id.tvMobile)).contains("138****0001"));
		click(valid, R.id.btnHQSJYZM);
		waitFor(() -> String.valueOf(dialogText()).startsWith("短信验证码已发送到手机"));
		type(valid, R.id.edvUserSjdtmCode, server.getSmsCode(CommonConstants.userCookieStr));
		click(valid, R.id.btnSubmit);
		waitFor(valid::isFinishing);
		// MobileValidActivity's own result code and data are passed on, so TaxPayActivity goes on
		// to pay.
		shadowOf(pay).receiveResult(new Intent(pay, MobileValidActivity.class), shadowOf(valid).getResultCode(),
				shadowOf(valid).getResultIntent());

		waitFor(() -> String.valueOf(dialogText()).equals("缴款成功！缴款成功，金额808.00元"));
		// The paid voucher's YZPZXH appears in the server's payments.
		assertTrue(server.getData().getAsJsonArray("payments").toString().contains("\"YZPZXH\":\"3460100000102\""));
		click(ShadowDialog.getLatestDialog().findViewById(com.zalneno.mobile.common.R.id.btnConfirm));
		assertTrue(pay.isFinishing());
		// Handing the arrears screen the pay screen's result makes it reload, which leaves only
		// the 1605.00 voucher.
		shadowOf(arrears).receiveResult(new Intent(arrears, TaxPayActivity.class), shadowOf(pay).getResultCode(),
				shadowOf(pay).getResultIntent());
		waitFor(() -> rows(list).size() == 1);
		assertTrue(rows(list).get(0).contains("1605.00元"));
	}

	/**
	 * TaxPayActivity pays without a new SMS check only while the check cached for this user is under
	 * 30 minutes old; one cached for another user does not count.
	 */
	@Test
	public void cachedSmsCheckCountsForItsUserAndThirtyMinutes() {
		TaxArrearsActivity arrears = openTax(2);
		waitFor(() -> rows((ListView) arrears.findViewById(R.id.lvList)).size() == 2);
		TaxPayActivity pay = openVoucher(arrears, 1);

		// This check is cached under another MaasAgent.userId and a different pk, so NSRSBH has no
		// check and the SMS screen opens.
		MaasAgent.userId = "460100000000002";
		cacheSmsCheck(0, "ABCDEF");
		MaasAgent.userId = NSRSBH;
		click(pay, R.id.btnPaySave);
		// getNextStartedActivity also removes the intent, so the assertNull below sees only the
		// last click.
		assertEquals(MobileValidActivity.class, classOf(shadowOf(pay).getNextStartedActivity()));

		// A check exactly 30 minutes old is refused and nothing is paid, so both vouchers remain.
		cacheSmsCheck(30 * 60 * 1000L, NstApp.nsrInfo.getPK());
		click(pay, R.id.btnPaySave);
		assertEquals(MobileValidActivity.class, classOf(shadowOf(pay).getNextStartedActivity()));
		assertEquals(2, server.getData().getAsJsonArray("vouchers").size());

		// At 29 minutes the cached check is used: no SMS screen opens and one voucher is paid.
		cacheSmsCheck(29 * 60 * 1000L, NstApp.nsrInfo.getPK());
		click(pay, R.id.btnPaySave);
		assertNull(shadowOf(pay).getNextStartedActivity());
		waitFor(() -> String.valueOf(dialogText()).startsWith("缴款成功！"));
		assertEquals(1, server.getData().getAsJsonArray("vouchers").size());
	}

	/** The SMS check refuses a submit before a code is sent and a wrong code, and caches no check. */
	@Test
	public void smsCheckRefusesMissingAndWrongCode() {
		TaxArrearsActivity arrears = openTax(2);
		waitFor(() -> rows((ListView) arrears.findViewById(R.id.lvList)).size() == 2);
		TaxPayActivity pay = openVoucher(arrears, 1);
		click(pay, R.id.btnPaySave);
		MobileValidActivity valid = next(pay);
		waitFor(() -> texts(valid.findViewById(R.id.tvMobile)).contains("138****0001"));
		click(valid, R.id.btnSubmit);
		assertEquals("先获取短信验证码", dialogText());
		click(valid, R.id.btnHQSJYZM);
		waitFor(() -> String.valueOf(dialogText()).startsWith("短信验证码已发送到手机"));
		// 12345 is typed in place of the code the server sent, so the check fails.
		type(valid, R.id.edvUserSjdtmCode, "12345");
		click(valid, R.id.btnSubmit);
		waitFor(() -> "短信验证码校验失败，请输入正确的校验码".equals(dialogText()));
		assertFalse(valid.isFinishing());
		// The empty default coming back means no passed check was stored under this user's key.
		assertEquals("", ConfigTools.getConfigValue(MobileValidActivity.CACHE_KEY, "", NstApp.nsrInfo.getPK(), true));
	}

	/** A timed-out session (9001) on a voucher's items opens the login; after it the items are shown. */
	@Test
	public void sessionTimeoutOnVoucherItemsLogsInAndShowsThem() {
		TaxArrearsActivity arrears = openTax(2);
		ListView list = (ListView) arrears.findViewById(R.id.lvList);
		waitFor(() -> rows(list).size() == 2);
		// The expired cookie is set before the tap, so the pay screen's first item request gets
		// the timeout and opens the login.
		CommonConstants.userCookieStr = "NSTSESSION=expired";
		list.performItemClick(null, 2, 0);
		TaxPayActivity pay = next(arrears);
		loginAgain(pay);
		waitFor(() -> "2".equals(middle(pay, R.id.gxzjls)));
		assertEquals("8.00元", middle(pay, R.id.znjje));
	}

	/** Taps a voucher row, waits for its items and picks the agreement deduction. */
	private static TaxPayActivity openVoucher(Activity arrears, int row) {
		((ListView) arrears.findViewById(R.id.lvList)).performItemClick(null, row, 0);
		TaxPayActivity pay = next(arrears);
		// The items have arrived once gxzjls is no longer empty.
		waitFor(() -> !middle(pay, R.id.gxzjls).isEmpty());
		click(pay, R.id.rbSfxykk);
		return pay;
	}

	/** Caches a passed SMS check of the given age, as MobileValidActivity stores it. */
	private static void cacheSmsCheck(long age, String pk) {
		MobileValidInfo info = new MobileValidInfo();
		info.setYZM("123456");
		info.setHasvalid(true);
		// The check's age is the current time minus the given milliseconds, so 29 * 60 * 1000
		// makes it 29 minutes old.
		info.setLastupdatetime(System.currentTimeMillis() - age);
		// The value is stored as JSON under MobileValidActivity's key and the given pk, in the
		// form the screen reads back.
		ConfigTools.setConfigValue(MobileValidActivity.CACHE_KEY, new Gson().toJson(info), pk, true);
	}

	private static String middle(Activity a, int id) {
		return ((EditView) a.findViewById(id)).getEditMiddleText();
	}
}
