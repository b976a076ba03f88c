/*
 * Runs DataWipeService against the stub server's list of wipe orders, with the device id set
 * through the TelephonyManager shadow and a marker value put in the preferences first. The first
 * test checks that MainActivity asks for the service and that running it clears the marker and
 * marks the order done. The second swaps the AsyncTask executor for a paused one so that each
 * round of the service's background work runs only on runAll, which lets it stop the server
 * between the wipe and its acknowledgement.
 */
package com.zalneno.mobile.hitax.nst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.gson.JsonObject;
import com.zalneno.mobile.common.utils.ConfigTools;
import com.zalneno.mobile.hitax.nst.activity.MainActivity;
import com.zalneno.mobile.hitax.nst.service.DataWipeService;
import com.zalneno.stub.server.NstServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Job 29: DataWipeService, started by MainActivity, carries out the server's wipe order for the device. */
public class DataWipeTest extends AppTest {

	/** The device the server's wipe order names, with something stored in the preferences. */
	private void device(String id) {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId(id);
		// The marker whose presence or absence shows whether the preferences were wiped.
		ConfigTools.setConfigValue("wipeTestKey", "stored");
	}

	private JsonObject order() {
		// The first wipe order in the stub data; the service's acknowledgement adds a "done" field
		// to it.
		return server.getData().getAsJsonArray("wipes").get(0).getAsJsonObject();
	}

	@Test
	public void wipeOrderClearsPreferencesAndIsAcknowledged() {
		device("867530900000001");
		MainActivity main = startMain();
		assertTrue(serviceStarted(main, DataWipeService.class));
		// Robolectric only records a started service; building and creating it here is what runs
		// it.
		Robolectric.buildService(DataWipeService.class).create();
		waitFor(() -> order().has("done"));
		assertEquals("", ConfigTools.getConfigValue("wipeTestKey", ""));
	}

	/** No order for the device keeps the preferences; a lost acknowledgement is sent again. */
	@Test
	public void noOrderKeepsDataAndLostAcknowledgementIsResent() throws Exception {
		PausedExecutorService tasks = new PausedExecutorService();
		// From here on AsyncTasks queue up and run only when runAll is called.
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		device("867530900000002");
		Robolectric.buildService(DataWipeService.class).create();
		idle();
		tasks.runAll();
		idle();
		// This device has no order, so the marker survives.
		assertEquals("stored", ConfigTools.getConfigValue("wipeTestKey", ""));

		device("867530900000001");
		Robolectric.buildService(DataWipeService.class).create();
		idle();
		tasks.runAll();
		idle();
		assertEquals("", ConfigTools.getConfigValue("wipeTestKey", ""));
		// With the server down, the acknowledgement that follows the wipe cannot be delivered.
		server.stop();
		tasks.runAll();
		idle();
		server.start(NstServer.PORT);
		tasks.runAll();
		idle();
		assertTrue(order().has("done"));
		// After the resend succeeds no further work is queued, so retries end.
		assertFalse(tasks.hasQueuedTasks());
	}
}
