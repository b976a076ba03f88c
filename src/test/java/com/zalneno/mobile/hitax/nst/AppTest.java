/*
 * Base class for the app's Robolectric tests. Before each test it starts NstServer on its fixed
 * port and clears the app's static login and message state; after each test it stops the server
 * and ends leftover login threads. Subclasses drive screens with start, next and click, wait for
 * server answers with waitFor, and read screens back with texts, rows and dialogText. They log in
 * through login, loginFrom and loginAgain. next consumes the intent a screen started, so each
 * started screen can be followed only once.
 */
package com.zalneno.mobile.hitax.nst;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneno.mobile.common.app.CommonConstants;
import com.zalneno.mobile.common.messagequeue.MessageManager;
import com.zalneno.mobile.common.utils.ConfigTools;
import com.zalneno.mobile.hitax.nst.activity.LoginActivity;
import com.zalneno.mobile.hitax.nst.activity.MainActivity;
import com.zalneno.mobile.hitax.nst.widget.EditView;
import com.zalneno.stub.server.NstServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Base of the job tests: a fresh server stand-in on the address server_base_url names, the app's
 * static state reset, and helpers that drive the screens as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * The taxpayer id and password that the login helpers enter.
	 */
	public static final String NSRSBH = "460100000000001";
	public static final String PASSWORD = "123456";
	protected NstServer server;

	@Before
	public void startServer() throws Exception {
		server = new NstServer().start(NstServer.PORT);
		CommonConstants.userCookieStr = null;
		NstApp.isLogin = false;
		NstApp.isSessionValidate = false;
		NstApp.nsrInfo = null;
		NstApp.zrrInfo = null;
		// clients of the activities of earlier tests (never destroyed) would take their commands
		MessageManager.getClientList().clear();
		// ConfigTools keeps the preferences of the first test's app: clear what earlier tests cached
		ConfigTools.cleanSharedPreferences();
	}

	@After
	public void stopServer() throws InterruptedException {
		server.stop();
		// LoginActivity's SMS button countdown (60 s) would post to this test's views in the next one
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Only threads of LoginActivity's inner classes are matched; interrupting and then
			// joining them ends them before the next test builds its views.
			if (t.getClass().getName().startsWith(LoginActivity.class.getName() + "$")) {
				t.interrupt();
				t.join();
			}
		}
	}

	/** Runs the main looper until the condition holds (server answers arrive on other threads). */
	public static void waitFor(BooleanSupplier condition) {
		// Up to 200 rounds of idling and then sleeping 50 ms give about ten seconds. The looper
		// runs first in each round, so answers posted since the last round are applied before the
		// check.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("condition not reached");
	}

	public static void idle() {
		// The condition holds at once, so this is a single idle pass with no sleep.
		waitFor(() -> true);
	}

	public static <T extends Activity> T start(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the activity that {@code from} asked for last (what the user sees next). */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) {
		// getNextStartedActivity removes the intent from the queue, so a second call for the same
		// start finds nothing.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			fail("no activity started from " + from);
		}
		// setup takes the new activity through create, start and resume before it is returned.
		return (T) Robolectric.buildActivity((Class<T>) classOf(intent), intent).setup().get();
	}

	public static Class<?> classOf(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Whether a service of this class was started in the app (and takes it off the queue). */
	public static boolean serviceStarted(Activity activity, Class<?> service) {
		// Intents are taken off the queue until one matches, so services started before the match
		// are consumed too.
		for (Intent i; (i = shadowOf(activity.getApplication()).getNextStartedService()) != null;) {
			if (i.getComponent().getClassName().equals(service.getName())) {
				return true;
			}
		}
		return false;
	}

	public static MainActivity startMain() {
		MainActivity main = start(MainActivity.class);
		idle();
		return main;
	}

	/** Taps item pos of the public grid (tab 0) and returns the screen it opened. */
	public static <T extends Activity> T openPublic(int pos) {
		MainActivity main = startMain();
		// The grid of tab 0 lives in the embedded activity registered as public, not in
		// MainActivity's own view tree.
		GridView grid = (GridView) main.getLocalActivityManager().getActivity("public").findViewById(R.id.publicMainGridview);
		grid.performItemClick(grid.getChildAt(pos), pos, pos);
		return next((Activity) main);
	}

	/**
	 * Taps item pos of the tax grid (tab 1), logs in where it asks as the user does, and returns the
	 * screen MainActivity then opens.
	 */
	public <T extends Activity> T openTax(int pos) {
		MainActivity main = startMain();
		main.getTabHost().setCurrentTab(1);
		idle();
		GridView grid = (GridView) main.findViewById(R.id.gvTaxMain);
		grid.performItemClick(grid.getChildAt(pos), pos, pos);
		// When logged out, the tap makes MainActivity start the login. After the login, handing
		// MainActivity RESULT_OK lets it open the tapped screen, which next then picks up.
		if (!NstApp.isLogin) {
			loginFrom(main);
			shadowOf((Activity) main).receiveResult(new Intent(main, LoginActivity.class), Activity.RESULT_OK, null);
		}
		return next((Activity) main);
	}

	/** All texts a view shows, itself and its visible children, joined by "|". */
	public static String texts(View view) {
		// A hidden view hides its whole subtree, so rows and details report only what the user
		// could see.
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			// Buttons and edit texts count as well because they are TextViews; the trailing bar
			// keeps joined texts apart, as in "a|b|".
			return ((TextView) view).getText() + "|";
		}
		StringBuilder b = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			b.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return b.toString();
	}

	/** The texts of a list's rows as its adapter shows them (headers and footers left out). */
	public static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		// getView with no recycled view builds each row fresh; the index range skips the headers
		// and footers of the wrapped adapter.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			rows.add(texts(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	/** Taps the load-more button of a HeadUpdateListView; false when it is not shown. */
	public static boolean loadMore(ListView list) {
		// The footer is taken as the adapter's last item.
		View foot = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		if (foot.findViewById(com.zalneno.mobile.common.R.id.llLoadMore).getVisibility() != View.VISIBLE) {
			return false;
		}
		click(foot.findViewById(com.zalneno.mobile.common.R.id.btnLoadMore));
		return true;
	}

	/** The text of the dialog shown last (DialogUtil's alert and confirm), or null. */
	public static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dismissed dialog counts as none, so a stale alert from an earlier step is not read.
		if (dialog == null || !dialog.isShowing()) {
			return null;
		}
		TextView message = (TextView) dialog.findViewById(com.zalneno.mobile.common.R.id.tvDlgMsg);
		return message == null ? null : message.getText().toString();
	}

	public static void type(Activity activity, int editViewId, String text) {
		((EditView) activity.findViewById(editViewId)).setEditMiddleText(text);
	}

	public static void click(Activity activity, int id) {
		// Idling after the click runs whatever the click posted before the test's next step.
		activity.findViewById(id).performClick();
		idle();
	}

	public static void click(View view) {
		view.performClick();
		idle();
	}

	/**
	 * The enterprise login as its user does it: the captcha the screen shows, SMS code to the bound phone, login.
	 * Returns the LoginActivity once NstApp.isLogin is set.
	 */
	public LoginActivity login(LoginActivity login, String nsrsbh, String password) {
		type(login, R.id.edvUserCode, "001");
		type(login, R.id.edvLoginName, nsrsbh);
		type(login, R.id.edvLoginPaw, password);
		// The captcha and SMS code are looked up by the current session cookie, so they are read
		// only after the screen has opened its session.
		waitFor(() -> server.getCaptcha(CommonConstants.userCookieStr) != null);
		type(login, R.id.edvLoginCheckCode, server.getCaptcha(CommonConstants.userCookieStr));
		click(login, R.id.btnHQSJYZM);
		waitFor(() -> server.getSmsCode(CommonConstants.userCookieStr) != null);
		type(login, R.id.edvUserSjdtmCode, server.getSmsCode(CommonConstants.userCookieStr));
		click(login, R.id.btnLogin);
		return login;
	}

	/** Logs in from the LoginActivity that {@code from} opened, and waits until it is done. */
	public void loginFrom(Activity from) {
		LoginActivity login = next(from);
		login(login, NSRSBH, PASSWORD);
		// Waiting for finishing as well ensures the login screen has closed before the caller
		// hands its result on.
		waitFor(() -> NstApp.isLogin && login.isFinishing());
	}

	/** Logs in from the LoginActivity the screen opened and hands it the result. */
	public void loginAgain(Activity screen) {
		// peek leaves the intent queued for the next() in loginFrom and keeps it to hand back as
		// the request the screen made.
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent asked = shadowOf(screen).peekNextStartedActivity();
		loginFrom(screen);
		shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, null);
	}
}
