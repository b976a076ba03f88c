package com.zalneno.mobile.hitax.nst.shadows;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/** Lets the real TabActivity find and set up its TabHost. */
@Implements(TabActivity.class)
public class ShadowRealTabActivity extends ShadowRealActivityGroup {
}
