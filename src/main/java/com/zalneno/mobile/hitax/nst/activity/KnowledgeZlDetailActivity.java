/*
 * Replaces the inherited page lookup: queryIp sends the page code from getJcDm to
 * GetIpService.getIp and hands the reply to the inherited searchCallback. Subclasses change the
 * page only by overriding getJcDm.
 */
package com.zalneno.mobile.hitax.nst.activity;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.remoteservice.LogicTask;
import com.zalneno.mobile.hitax.nst.NstApp;

import java.util.HashMap;
import java.util.Map;

/**
 * 知识专栏详情: the page whose address GetIpService gives for the JC_DM extra, shown under the title
 * extra as PublicComputeActivity shows its page.
 */
@ActivityDesc("知识专栏详情页面")
public class KnowledgeZlDetailActivity extends PublicComputeActivity {

	/**
	 * 页面代码
	 */
	protected String getJcDm() {
		// Null when the intent carries no JC_DM extra; that null is then sent in the request body.
		return getIntent().getStringExtra("JC_DM");
	}

	@Override
	public void queryIp() {
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("JC_DM", getJcDm());
		// The reply goes to searchCallback, so the page is shown the same way as the parent's own
		// lookup.
		new LogicTask(searchCallback, this).execute(new Request(NstApp.url, "GetIpService", "getIp", body));
	}

}
