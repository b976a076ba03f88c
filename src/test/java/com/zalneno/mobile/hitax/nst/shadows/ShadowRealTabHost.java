package com.zalneno.mobile.hitax.nst.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Replaces Robolectric's TabHost shadow, which only records tabs: the real TabHost runs, so a
 * tab's setContent(Intent) starts its child activity through LocalActivityManager.
 */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {
}
