/*
 * A Robolectric shadow for a class outside the public SDK, named by string, whose static check
 * always answers false.
 */
package com.zalneno.mobile.hitax.nst.shadows;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** No intent here is an SDK sandbox activity's; without this the child launch of a tab fails. */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Both arguments are ignored.
		return false;
	}
}
