/*
 * Checks that ConfigTools keeps list caches encrypted and apart per user, stored under the cache
 * key with MaasAgent.userId appended, and that a value given a lifetime reads back only until it
 * lapses. The test switches the static MaasAgent.userId between two users, so the value it had is
 * taken when the test object is built and put back after every test.
 */
package com.zalneno.mobile.hitax.nst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.zalneno.mobile.common.analysis.MaasAgent;
import com.zalneno.mobile.common.utils.ConfigTools;

import org.junit.After;
import org.junit.Test;

/** The per-user cache the list screens keep (ConfigTools with Algorithm3DES) and the cache that expires. */
public class CacheTest extends AppTest {
	private static final String LIST = "[{\"title\":\"关于按期申报纳税的提醒\"}]";
	private final String userBefore = MaasAgent.userId;

	@After
	public void restoreUser() {
		MaasAgent.userId = userBefore;
	}

	@Test
	public void encryptedPerUserAndExpiring() {
		String key = CacheTest.class.getName() + ".LIST";
		MaasAgent.userId = NSRSBH;
		ConfigTools.setConfigValue(key, LIST, "PK-1", true);
		// The raw preference under key plus user id must be present and must not contain the plain
		// text of the list.
		String stored = ConfigTools.getSharedPreferences().getString(key + NSRSBH, "");
		assertFalse(stored.isEmpty() || stored.contains("申报"));
		assertEquals(LIST, ConfigTools.getConfigValue(key, "", "PK-1", true));
		// A read with a different key string must not yield the stored list.
		assertNotEquals(LIST, ConfigTools.getConfigValue(key, "", "PK-2", true));

		MaasAgent.userId = "460100000000002";
		// Under the second user the first user's entry is not found, and the write below lands in
		// the second user's slot, leaving the first user's list readable afterwards.
		assertEquals("", ConfigTools.getConfigValue(key, "", "PK-1", true));
		ConfigTools.setConfigValue(key, "[]", "PK-2", true);
		MaasAgent.userId = NSRSBH;
		assertEquals(LIST, ConfigTools.getConfigValue(key, "", "PK-1", true));
		// nothing stored for the key: the null default comes back
		assertNull(ConfigTools.getConfigValue(key + ".NONE", null, "PK-1", true));

		// a month's deadlines are kept until their time is up
		String month = CacheTest.class.getName() + ".MONTH";
		ConfigTools.setConfigValue(month, "{15=增值税}", 500L);
		assertEquals("{15=增值税}", ConfigTools.getConfigValue(month, ""));
		// waitFor polls until the lifetime of 500 has passed and the default comes back.
		waitFor(() -> "".equals(ConfigTools.getConfigValue(month, "")));
	}
}
