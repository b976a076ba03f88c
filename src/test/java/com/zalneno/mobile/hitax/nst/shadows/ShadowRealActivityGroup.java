package com.zalneno.mobile.hitax.nst.shadows;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

/** Lets the real ActivityGroup and its LocalActivityManager run. */
@Implements(ActivityGroup.class)
public class ShadowRealActivityGroup extends ShadowRealActivity {
}
