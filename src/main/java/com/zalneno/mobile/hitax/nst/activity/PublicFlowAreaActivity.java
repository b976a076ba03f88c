/*
 * Fixes the page code instead of reading the JC_DM extra, so the page opens without any extra.
 */
package com.zalneno.mobile.hitax.nst.activity;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;

/**
 * 办税流程: the procedures page that GetIpService gives for its own JC_DM.
 */
@ActivityDesc("办税流程页面")
public class PublicFlowAreaActivity extends KnowledgeZlDetailActivity {

	@Override
	protected String getJcDm() {
		return "WX0020000";
	}

}
