/*
 * Starts MainActivity and checks its four tabs, the grid and list sizes on them, the wipe service
 * start and the update dialog. It also feeds MainActivity the extras a notice notification
 * carries, first at launch and then through a new intent, and checks which tab and screen result.
 * Back pressed on a tab's child activity must finish MainActivity.
 */
package com.zalneno.mobile.hitax.nst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;

import com.zalneno.mobile.hitax.nst.activity.MainActivity;
import com.zalneno.mobile.hitax.nst.activity.PublicMainActivity;
import com.zalneno.mobile.hitax.nst.activity.PublicNoticeActivity;
import com.zalneno.mobile.hitax.nst.activity.TaxNotifyActivity;
import com.zalneno.mobile.hitax.nst.model.NSRInfo;
import com.zalneno.mobile.hitax.nst.service.DataWipeService;
import com.zalneno.mobile.hitax.nst.service.NoticeService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 1: the launcher's tabs, the wipe service and the update check; notification extras and Back. */
public class HomeTest extends AppTest {

	@Test
	public void startShowsFourTabsStartsWipeServiceAndChecksVersion() {
		MainActivity main = startMain();
		TabHost tabs = main.getTabHost();
		assertEquals(4, tabs.getTabWidget().getTabCount());
		assertTrue(main.getCurrentActivity() instanceof PublicMainActivity);
		// The first tab hosts PublicMainActivity, whose grid shows nine entries.
		assertEquals(9, ((GridView) main.getCurrentActivity().findViewById(R.id.publicMainGridview)).getCount());
		tabs.setCurrentTab(1);
		// Tab 1 is the tax grid with eleven entries; tab 3 is the settings list with three.
		assertEquals(11, ((GridView) main.findViewById(R.id.gvTaxMain)).getCount());
		tabs.setCurrentTab(2);
		// The notices tab is only checked after idling, as its activity is found only then.
		idle();
		assertTrue(main.getCurrentActivity() instanceof TaxNotifyActivity);
		tabs.setCurrentTab(3);
		assertEquals(3, ((ListView) main.findViewById(R.id.lvSettingMain)).getCount());
		assertTrue(serviceStarted(main, DataWipeService.class));
		// The version check answers asynchronously; the dialog appears once the stub server's
		// version "1.1" has been received.
		waitFor(() -> dialogText() != null);
		assertEquals(main.getString(R.string.main_update_message, "1.1"), dialogText());
	}

	/** A notice notification opens MainActivity on its tab, restores the login and opens its screen. */
	@Test
	public void notificationExtrasSelectTabAndOpenScreen() {
		NSRInfo nsr = new NSRInfo();
		// The extras choose tab 2, carry an empty NSRInfo and a valid-session flag, and name the
		// screen to open.
		Intent intent = new Intent().putExtra(NoticeService.TAB_POS_KEY, 2)
				.putExtra(NoticeService.NSR_KEY, nsr).putExtra(NoticeService.SESSION_KEY, true)
				.putExtra(NoticeService.TARGET_ACTIVITY, TaxNotifyActivity.class);
		// setup drives the activity through create, start and resume, so the extras are handled
		// here.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		MainActivity main = controller.get();
		idle();
		assertEquals(2, main.getTabHost().getCurrentTab());
		// The login state is restored from the extras into NstApp's static flags.
		assertTrue(NstApp.isLogin && NstApp.isSessionValidate);
		assertTrue(main.getCurrentActivity() instanceof TaxNotifyActivity);
		// the tab itself shows the notices: no second TaxNotifyActivity is opened
		Intent started = shadowOf((Activity) main).getNextStartedActivity();
		// A null intent passes too: nothing at all may have been started.
		assertTrue(started == null || classOf(started) != TaxNotifyActivity.class);

		intent.putExtra(NoticeService.TARGET_ACTIVITY, PublicNoticeActivity.class);
		// A new intent naming PublicNoticeActivity must open that screen on top of MainActivity.
		controller.newIntent(intent);
		Activity notice = next((Activity) main);
		assertTrue(notice instanceof PublicNoticeActivity);
		// The notice screen receives its title from MainActivity's string resource.
		assertEquals(main.getString(R.string.public_grid_notice_text), notice.getIntent().getStringExtra("title"));
	}

	/** Back on a tab's screen is handed to MainActivity, which leaves the app. */
	@Test
	public void backOnTabLeavesApp() {
		MainActivity main = startMain();
		Activity child = main.getCurrentActivity();
		assertFalse(main.isFinishing());
		// The key goes to the child activity, not to MainActivity.
		child.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}
}
