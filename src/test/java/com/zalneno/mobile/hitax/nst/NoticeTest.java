/*
 * Follows a taxpayer's notices from the list on tab 2 through NoticeService's notification and
 * back, and checks the unread count in the list title. The first test logs in from the tab, adds a
 * notice to server's table, runs NoticeService to raise the notification, then starts MainActivity
 * from that notification with the login state cleared. The second lists a notice lacking status
 * and type code. It then runs LoginNoticeService with its background work held on a paused
 * executor, so the answer arrives only after the taxpayer has been cleared.
 */
package com.zalneno.mobile.hitax.nst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zalneno.mobile.hitax.nst.activity.LoginActivity;
import com.zalneno.mobile.hitax.nst.activity.MainActivity;
import com.zalneno.mobile.hitax.nst.activity.TaxNotifyActivity;
import com.zalneno.mobile.hitax.nst.service.LoginNoticeService;
import com.zalneno.mobile.hitax.nst.service.NoticeService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/**
 * Job 17: tab 2 lists the taxpayer's notices (three in the data, two unread); NoticeService finds a
 * new one and raises a notification that opens MainActivity on tab 2 (restoring the taxpayer it
 * carries); the login stores the unread count shown in the title; reading a notice there lowers the unread count and marks it read on the server.
 */
public class NoticeTest extends AppTest {

	@Test
	public void noticesListedAndNewNoticeNotifiesOpeningTab2() {
		MainActivity main = startMain();
		main.getTabHost().setCurrentTab(2);
		idle();
		// Tab 2's activity is registered under the id notify; opened while logged out, it starts
		// the login screen.
		TaxNotifyActivity notify = (TaxNotifyActivity) main.getLocalActivityManager().getActivity("notify");
		LoginActivity login = next(notify);
		login(login, NSRSBH, PASSWORD);
		// Waits for both the login flag and the login screen finishing, since the result is handed
		// over only after that.
		waitFor(() -> NstApp.isLogin && login.isFinishing());
		// The login's OK result is delivered to the tab's activity by hand so that it lists the
		// notices.
		shadowOf((Activity) notify).receiveResult(login.getIntent(), Activity.RESULT_OK, null);
		ListView list = (ListView) notify.findViewById(R.id.lvList);
		waitFor(() -> rows(list).size() == 3);
		assertTrue(rows(list).get(0).contains("关于按期申报纳税的提醒|"));
		// The login stored the unread count, so the title shows it before NoticeService's check.
		assertTrue(texts(notify.findViewById(R.id.ttlList)).contains("通知提醒(2)|"));

		// A notice for the same taxpayer dated today with zt 10, the state that reading it later
		// turns into 20.
		JsonObject news = new JsonObject();
		news.addProperty("NSRSBH", NSRSBH);
		news.addProperty("ywid", "TZ0009");
		news.addProperty("type", "10");
		news.addProperty("title", "关于缴纳房产税的提醒");
		news.addProperty("zt", "10");
		news.addProperty("fsrq", LocalDate.now() + " 08:00:00");
		server.getData().getAsJsonArray("notices").add(news);
		// The login must have started the service; a separate instance is then built and run so
		// that its check happens under the test.
		assertTrue(serviceStarted(login, NoticeService.class));
		ServiceController<NoticeService> service = Robolectric.buildService(NoticeService.class,
				new Intent(login, NoticeService.class)).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) notify.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty());
		// The service is destroyed once the notification is in.
		service.destroy();

		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("您有新的通知提醒信息", n.tickerText.toString());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		// The app was closed meanwhile: the notification brings the taxpayer back.
		NstApp.isLogin = NstApp.isSessionValidate = false;
		NstApp.nsrInfo = null;
		MainActivity again = start(MainActivity.class, open);
		idle();
		assertEquals(2, again.getTabHost().getCurrentTab());
		TaxNotifyActivity shown = (TaxNotifyActivity) again.getLocalActivityManager().getActivity("notify");
		ListView rows = (ListView) shown.findViewById(R.id.lvList);
		// Four rows and an unread count of 3: the two earlier unread notices plus the new one.
		waitFor(() -> rows(rows).size() == 4 && texts(shown.findViewById(R.id.ttlList)).contains("通知提醒(3)|"));
		assertTrue(rows(rows).get(0).contains("关于缴纳房产税的提醒|"));

		// Clicking position 1 opens the new notice: its title shows in a dialog, and the count
		// drops to 2 at once. The server marks it 20 only later, so that last step is awaited.
		rows.performItemClick(null, 1, 0);
		assertEquals("关于缴纳房产税的提醒\n", dialogText());
		assertTrue(texts(shown.findViewById(R.id.ttlList)).contains("通知提醒(2)|"));
		waitFor(() -> "20".equals(news.get("zt").getAsString()));
	}

	/**
	 * A notice without status or type code is listed; LoginNoticeService's answer arriving when no
	 * taxpayer is stored is dropped.
	 */
	@Test
	public void bareNoticeListedAndAnswerWithoutTaxpayerDropped() {
		// Has no zt and no type, the two fields the listing must do without.
		JsonObject bare = new JsonObject();
		bare.addProperty("NSRSBH", NSRSBH);
		bare.addProperty("ywid", "TZ0010");
		bare.addProperty("title", "关于更新登记信息的提醒");
		bare.addProperty("fsrq", LocalDate.now() + " 08:00:00");
		server.getData().getAsJsonArray("notices").add(bare);
		MainActivity main = startMain();
		main.getTabHost().setCurrentTab(2);
		idle();
		TaxNotifyActivity notify = (TaxNotifyActivity) main.getLocalActivityManager().getActivity("notify");
		loginFrom(notify);
		shadowOf((Activity) notify).receiveResult(new Intent(notify, LoginActivity.class), Activity.RESULT_OK, null);
		ListView list = (ListView) notify.findViewById(R.id.lvList);
		waitFor(() -> rows(list).size() == 4);
		// The row holds only title and date.
		assertEquals("关于更新登记信息的提醒|" + LocalDate.now() + " 08:00:00|", rows(list).get(0));

		// LoginNoticeService's request queues on the paused executor and runs only at runAll,
		// after nsrInfo has been cleared.
		PausedExecutorService tasks = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		NstApp.nsrInfo = null;
		// Comparing the toast count before and after shows that the dropped answer raised no
		// message.
		int toasts = ShadowToast.shownToastCount();
		Robolectric.buildService(LoginNoticeService.class).create();
		waitFor(tasks::hasQueuedTasks);
		tasks.runAll();
		idle();
		// no error message ("解析数据出现错误") for it
		assertEquals(toasts, ShadowToast.shownToastCount());
	}
}
