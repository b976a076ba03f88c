/*
 * Opens entries of the settings list on the main screen's fourth tab: position 1 is about, 0 is
 * feedback and 2 is help. It checks the about screen's version and share chooser, the feedback
 * form's empty-input toast and stored entry, and the help page's URL.
 */
package com.zalneno.mobile.hitax.nst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.zalneno.mobile.hitax.nst.activity.MainActivity;
import com.zalneno.mobile.hitax.nst.activity.SettingAboutActivity;
import com.zalneno.mobile.hitax.nst.activity.SettingFeedbackActivtiy;
import com.zalneno.mobile.hitax.nst.activity.SettingHelpActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 26, 27, 28: the settings list's about/share, feedback and help screens. */
public class SettingsTest extends AppTest {

	/**
	 * Fails unless the next started activity has the expected class, so a reordered list shows up
	 * here.
	 */
	private Activity openSetting(int pos, Class<?> screen) {
		MainActivity main = startMain();
		main.getTabHost().setCurrentTab(3);
		ListView list = (ListView) main.findViewById(R.id.lvSettingMain);
		list.performItemClick(list.getChildAt(pos), pos, pos);
		Activity activity = next((Activity) main);
		assertEquals(screen, activity.getClass());
		return activity;
	}

	@Test
	public void aboutShowsVersionAndSharesThroughShareSheet() {
		Activity about = openSetting(1, SettingAboutActivity.class);
		assertEquals("1.0", ((TextView) about.findViewById(R.id.tvSettingAboutVersion)).getText().toString());
		click(about, R.id.ibTitleRight);
		Intent chooser = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Intent.createChooser wraps the send intent in EXTRA_INTENT. OnekeyShare.show puts the
		// text and the URL together in EXTRA_TEXT, hence the contains check.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(about.getString(R.string.share_url)));
	}

	@Test
	public void feedbackIsStoredByServer() {
		Activity feedback = openSetting(0, SettingFeedbackActivtiy.class);
		// Counted first so the check holds whatever feedback the data already has; store appends,
		// so the new entry sits at index before.
		int before = server.getData().getAsJsonArray("feedbacks").size();
		click(feedback, R.id.btnCommit);
		assertEquals("意见不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.etContent)).setText("希望增加预约办税");
		click(feedback, R.id.btnCommit);
		// The screen finishing is taken as the sign that the submit answer came back.
		waitFor(feedback::isFinishing);
		JsonArray stored = server.getData().getAsJsonArray("feedbacks");
		assertEquals(before + 1, stored.size());
		assertEquals("希望增加预约办税", stored.get(before).getAsJsonObject().get("CONTENT").getAsString());
	}

	@Test
	public void helpLoadsServerPage() {
		Activity help = openSetting(2, SettingHelpActivity.class);
		// Port 18080 is NstServer.PORT on the loopback address.
		assertEquals("http://127.0.0.1:18080/nst/help.html",
				shadowOf((WebView) help.findViewById(R.id.wvHelp)).getLastLoadedUrl());
	}
}
