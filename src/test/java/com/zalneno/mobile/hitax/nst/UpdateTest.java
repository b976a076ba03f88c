/*
 * Drives the version check that MainActivity runs at start. The first test confirms the offer and
 * waits for the install prompt. It checks that the progress dialog reached 100% and that the
 * install intent points at a zip holding version.txt. versionRules rewrites the server's version
 * record before each start and waits on a registered MessageClient to know the check has answered.
 */
package com.zalneno.mobile.hitax.nst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalneno.mobile.common.messagequeue.Command;
import com.zalneno.mobile.common.messagequeue.MessageClient;
import com.zalneno.mobile.common.messagequeue.MessageManager;
import com.zalneno.mobile.hitax.nst.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.zip.ZipFile;

/** Job 30: the version check at start, the offered download with progress and the install intent. */
public class UpdateTest extends AppTest {
	private static final String INSTALL = "新版本已下载完成，现在就安装么?";
	/**
	 * The last command posted to the registered client; it is reset before each start.
	 */
	private Command reply;

	private static void confirm() {
		click(ShadowDialog.getLatestDialog().findViewById(com.zalneno.mobile.common.R.id.btnConfirm));
	}

	@Test
	public void newerVersionDownloadedWithProgressAndInstalled() throws Exception {
		MainActivity main = startMain();
		waitFor(() -> dialogText() != null);
		confirm();
		waitFor(() -> INSTALL.equals(dialogText()));
		// The progress dialog is the shown dialog that holds tvProcess; get() fails when there is
		// none.
		Dialog progress = ShadowDialog.getShownDialogs().stream()
				.filter(d -> d.findViewById(com.zalneno.mobile.common.R.id.tvProcess) != null).findFirst().get();
		assertEquals("已下载100%", ((TextView) progress.findViewById(com.zalneno.mobile.common.R.id.tvProcess)).getText());
		confirm();
		Intent install = shadowOf((Activity) main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		try (ZipFile apk = new ZipFile(new File(install.getData().getPath()))) {
			assertNotNull(apk.getEntry("version.txt"));
		}
	}

	/** Starts the launcher against the given latest version and waits for the check's reply. */
	private ActivityController<MainActivity> startWith(int versionCode, int minVersionCode, String file) {
		// update() reads this record on every check; force is Y when the client's version is below
		// minVersionCode.
		JsonObject v = server.getData().getAsJsonObject("version");
		v.addProperty("versionCode", versionCode);
		v.addProperty("minVersionCode", minVersionCode);
		v.addProperty("file", file);
		reply = null;
		MessageManager.registerClient(new MessageClient(MessageClient.UICLIENT) {
			@Override
			public int postMessage(Command cmd) {
				reply = cmd;
				return MessageManager.COMMAND_CONTINUE;
			}
		});
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// Any posted command ends the wait and is taken here as the check's reply.
		waitFor(() -> reply != null);
		idle();
		return main;
	}

	/** No newer version offers nothing; a client below minVersionCode downloads at once; a failed download says so, forced or not. */
	@Test
	public void versionRules() {
		// With a latest versionCode of 1, nothing is offered.
		startWith(1, 1, "nst.apk").destroy();
		assertNull(ShadowDialog.getLatestDialog());

		// A minVersionCode of 2 forces the download without a confirm and goes straight to the
		// install prompt.
		ActivityController<MainActivity> forced = startWith(2, 2, "nst.apk");
		waitFor(() -> INSTALL.equals(dialogText()));
		forced.destroy();

		// A URL ending in .zip matches neither the download route nor any page, so the server
		// answers 404.
		startWith(2, 1, "missing.zip");
		confirm();
		waitFor(() -> "更新失败".equals(ShadowToast.getTextOfLatestToast()));

		// a forced update whose file is missing says so instead of offering it for install
		startWith(2, 2, "missing.zip");
		waitFor(() -> "下载更新文件失败".equals(ShadowToast.getTextOfLatestToast()));
	}
}
