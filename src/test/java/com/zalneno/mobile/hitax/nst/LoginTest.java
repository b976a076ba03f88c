/*
 * Tests the login screen reached from the tax grid's first cell: a good login sets the taxpayer
 * and starts the notice services, and each refused login is answered with its own message.
 * openLogin reaches the screen, and askSms fills user code and taxpayer number and taps the SMS
 * button. askSms must come before attempt, which reads the captcha and SMS code the server stored
 * under the current cookie. Every outcome is observed through dialogText or NstApp's static state.
 */
package com.zalneno.mobile.hitax.nst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;

import com.zalneno.mobile.common.app.CommonConstants;
import com.zalneno.mobile.hitax.nst.activity.LoginActivity;
import com.zalneno.mobile.hitax.nst.activity.MainActivity;
import com.zalneno.mobile.hitax.nst.service.LoginNoticeService;
import com.zalneno.mobile.hitax.nst.service.NoticeService;

import org.junit.Test;

/** Job 15: the enterprise login, reached from a login-only entry of the tax grid. */
public class LoginTest extends AppTest {

	@Test
	public void loginFromTaxGridSetsTaxpayerAndStartsNotices() {
		LoginActivity login = openLogin(startMain());
		login(login, NSRSBH, PASSWORD);
		waitFor(() -> NstApp.isLogin);
		assertEquals(NSRSBH, NstApp.nsrInfo.getNSRSBH());
		// Both notice services must have been started by the login screen.
		assertTrue(serviceStarted(login, NoticeService.class));
		assertTrue(serviceStarted(login, LoginNoticeService.class));
		// At least one bound service connection remains on the application after the login.
		assertFalse(shadowOf(login.getApplication()).getBoundServiceConnections().isEmpty());
	}

	/**
	 * Each failure is answered with its message and nobody is logged in. The SMS button waits 60 s
	 * after a tap, so a new screen is opened for each taxpayer, as the user would.
	 */
	@Test
	public void loginFailuresAreAnsweredWithTheirMessages() {
		MainActivity main = startMain();
		// An unknown taxpayer number is answered with the string resource's text, not a server
		// message.
		askSms(openLogin(main), "460100000000002");
		waitFor(() -> main.getString(R.string.bingmobiletsxx).equals(dialogText()));

		LoginActivity login = askSms(openLogin(main), NSRSBH);
		waitFor(() -> "短信验证码将发送到手机138****0001,验证通过后30分钟有效.".equals(dialogText()));
		// With the right password, a wrong SMS code, then a wrong captcha, then a wrong password;
		// each refusal leaves the screen open for the next try.
		attempt(login, PASSWORD, null, "12345", "短信验证码校验失败，请输入正确的校验码");
		attempt(login, PASSWORD, "0000", null, "验证码错误，请重新输入");
		attempt(login, "654321", null, null, "纳税人识别号、用户编号或密码错误");

		LoginActivity forbidden = askSms(openLogin(main), "460100000000003");
		waitFor(() -> "短信验证码将发送到手机138****0003,验证通过后30分钟有效.".equals(dialogText()));
		attempt(forbidden, PASSWORD, null, null, "该纳税人处于非正常状态，禁止登录，请到主管税务机关办理");
		// None of the refused attempts may leave a taxpayer logged in.
		assertFalse(NstApp.isLogin);
	}

	private static LoginActivity openLogin(MainActivity main) {
		main.getTabHost().setCurrentTab(1);
		idle();
		GridView grid = (GridView) main.findViewById(R.id.gvTaxMain);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// Returns the screen that the cell click started.
		return next((Activity) main);
	}

	private static LoginActivity askSms(LoginActivity login, String nsrsbh) {
		type(login, R.id.edvUserCode, "001");
		type(login, R.id.edvLoginName, nsrsbh);
		click(login, R.id.btnHQSJYZM);
		return login;
	}

	/** A login with the SMS code sent; captcha or sms, where given, replace what the user got. */
	private void attempt(LoginActivity login, String password, String captcha, String sms, String message) {
		type(login, R.id.edvLoginPaw, password);
		// The captcha exists on the server only once the screen has fetched it under the current
		// cookie, so it is awaited before being read.
		waitFor(() -> server.getCaptcha(CommonConstants.userCookieStr) != null);
		type(login, R.id.edvLoginCheckCode, captcha != null ? captcha : server.getCaptcha(CommonConstants.userCookieStr));
		// A null argument uses the code the server issued; a given value replaces it to force that
		// failure.
		type(login, R.id.edvUserSjdtmCode, sms != null ? sms : server.getSmsCode(CommonConstants.userCookieStr));
		click(login, R.id.btnLogin);
		// The attempt ends only when the expected message is on screen.
		waitFor(() -> message.equals(dialogText()));
	}
}
