/*
 * Robolectric tests that check the analytics agent's uploads reach the server's receiver; uploaded
 * reads them back by upload type. Sessions end on every pause, so each pause followed by a resume
 * starts a new session that sends what was logged. settle joins the agent's threads so that each
 * step sees their finished work. Two tests cut the receiver off and check that what was logged
 * meanwhile is sent on a later session.
 */
package com.zalneno.mobile.hitax.nst;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.zalneno.mobile.common.analysis.utils.MaasConstants;
import com.zalneno.mobile.example.Test2;
import com.zalneno.mobile.hitax.nst.activity.MainActivity;
import com.zalneno.stub.server.NstServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Jobs 31 and 32: page views, events, client data and crashes reach the analytics receiver. */
public class AnalyticsTest extends AppTest {

	/** The user stays away longer than a session lasts each time a screen goes to the background. */
	@Before
	public void sessionsEndAtOnce() {
		// A negative length makes any time away exceed it; the value is static, so it is restored
		// after each test.
		MaasConstants.kContinueSessionMillis = -1;
	}

	@After
	public void sessionLength() {
		MaasConstants.kContinueSessionMillis = 30000L;
	}

	/** What the receiver got in uploads of this type (1 client data, 5 the log), joined. */
	private String uploaded(String type) {
		StringBuilder b = new StringBuilder();
		for (JsonObject o : server.getAnalytics()) {
			// Uploads of other types add nothing, so a search over the result sees only one type's
			// data.
			b.append(type.equals(o.get("type").getAsString()) ? o.get("data").getAsString() : "");
		}
		return b.toString();
	}

	/**
	 * Waits for the analytics threads (client data post, log upload) to end, so that the next step
	 * starts from what they left.
	 */
	private static void settle() throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Threads are matched by their class, so only thread subclasses named under that
			// package are waited for, not plain threads running its code.
			if (t.getClass().getName().startsWith("com.zalneno.mobile.common.analysis")) {
				t.join();
			}
		}
	}

	@Test
	public void pageViewsAndEventsUploadedInNextSession() throws Exception {
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		settle();
		GridView grid = (GridView) home.get().getCurrentActivity().findViewById(R.id.publicMainGridview);
		// Item 1 of the public grid opens the screen logged as 征期日历. Its intent is built through a
		// controller by hand so that screen can be paused too.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent intent = shadowOf((Activity) home.get()).getNextStartedActivity();
		home.pause();
		ActivityController<?> calendar = Robolectric.buildActivity(classOf(intent).asSubclass(Activity.class), intent).setup();
		idle();
		settle();
		calendar.pause();
		// Resuming home begins a new session, whose upload carries both page names and the 10201
		// event.
		home.resume();
		waitFor(() -> uploaded("5").contains("公众服务主页面") && uploaded("5").contains("10201")
				&& uploaded("5").contains("征期日历"));
	}

	@Test
	public void exampleSendsClientDataAndButtonRecordsEventAndOpensTest2() throws Exception {
		com.zalneno.mobile.example.Test test = start(com.zalneno.mobile.example.Test.class);
		waitFor(() -> uploaded("1").contains("\"type\":\"client\""));
		settle();
		click(test, com.zalneno.mobile.example.R.id.button1);
		Activity test2 = next(test);
		assertTrue(test2 instanceof Test2);
		assertTrue(texts(test2.getWindow().getDecorView()).contains(test.getString(com.zalneno.mobile.example.R.string.hello_world)));
		waitFor(() -> uploaded("5").contains("业务1"));
	}

	/** With the receiver down, client data and a crash are kept in the log and sent once it is back. */
	@Test
	public void failedUploadsAndCrashesKeptAndSentLater() throws Exception {
		server.stop();
		ActivityController<com.zalneno.mobile.example.Test> test = Robolectric.buildActivity(com.zalneno.mobile.example.Test.class).setup();
		// An uncaught exception on its own thread is the crash the log must keep while the
		// receiver is down.
		Thread crash = new Thread(() -> {
			throw new IllegalStateException("示例崩溃");
		});
		crash.start();
		crash.join();
		settle();
		// This session's upload fails against the stopped receiver, which leaves the client data
		// and the crash in the log.
		test.pause().resume();
		settle();
		// The receiver restarts on the same port, so the next session's upload reaches it.
		server = new NstServer().start(NstServer.PORT);
		test.pause().resume();
		waitFor(() -> uploaded("5").contains("示例崩溃") && uploaded("5").contains("\"type\":\"client\""));
	}

	/** An event recorded while an upload is on its way is sent with the next upload. */
	@Test
	public void eventRecordedDuringUploadSentNextTime() throws Exception {
		CountDownLatch arrived = new CountDownLatch(1), answer = new CountDownLatch(1);
		// Port 0 picks a free loopback port. The handler reads the upload, signals its arrival and
		// holds its answer until it is released.
		HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		slow.createContext("/", ex -> {
			ex.getRequestBody().readAllBytes();
			arrived.countDown();
			try {
				answer.await();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			byte[] ok = "{\"flag\":true}".getBytes();
			ex.sendResponseHeaders(200, ok.length);
			ex.getResponseBody().write(ok);
			ex.close();
		});
		slow.start();
		ActivityController<com.zalneno.mobile.example.Test> test = Robolectric.buildActivity(com.zalneno.mobile.example.Test.class).setup();
		settle();
		String receiver = MaasConstants.preUrl;
		MaasConstants.preUrl = "http://127.0.0.1:" + slow.getAddress().getPort() + "/";
		try {
			test.pause().resume();
			assertTrue(arrived.await(10, TimeUnit.SECONDS));
			// The click records its event while the first upload is still waiting for its answer.
			click(test.get(), com.zalneno.mobile.example.R.id.button1);
			answer.countDown();
			settle();
		} finally {
			// Restoring the receiver address and stopping the slow server in finally keeps later
			// tests off it, even when an await fails.
			MaasConstants.preUrl = receiver;
			slow.stop(0);
		}
		test.pause().resume();
		waitFor(() -> uploaded("5").contains("业务1"));
	}
}
