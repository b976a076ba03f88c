/*
 * A Robolectric shadow that answers getParent from Activity's private mParent field, read by
 * reflection.
 */
package com.zalneno.mobile.hitax.nst.shadows;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** ShadowActivity whose getParent returns the real parent, so a tab's child knows its group. */
@Implements(Activity.class)
public class ShadowRealActivity extends ShadowActivity {

	@Implementation
	@Override
	protected Activity getParent() {
		// mParent is null for an activity that was started on its own.
		return ReflectionHelpers.getField(realActivity, "mParent");
	}
}
