package com.zalneno.mobile.hitax.nst.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Lets the real TabHost.TabSpec keep its indicator and content (see ShadowRealTabHost). */
@Implements(TabHost.TabSpec.class)
public class ShadowRealTabSpec {
}
