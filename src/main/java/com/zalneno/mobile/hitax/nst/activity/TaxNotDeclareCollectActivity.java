/*
 * Lists the taxpayer's not-yet-filed collection items on top of TaxListActivity. request sends the
 * tax office code, NSRSBH, NSRDZDAH and IS_GS_BH to SbzsService.queryWsbxx. TaxNotDeclareAdapter
 * draws the rows from listData, and the first page is cached per user under CACHE_KEY. There is no
 * row click, and getTotal keeps its default, so the whole list arrives at once.
 */
package com.zalneno.mobile.hitax.nst.activity;

import android.os.Bundle;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.hitax.nst.NstApp;
import com.zalneno.mobile.hitax.nst.adapter.TaxNotDeclareAdapter;
import com.zalneno.mobile.hitax.nst.model.TaxNotDeclareInfo;
import com.zalneno.mobile.hitax.nst.model.TaxNotDeclareResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 未申报信息列表界面：列出尚未申报的征收项目及是否逾期
 */
@ActivityDesc("未申报信息列表界面")
public class TaxNotDeclareCollectActivity extends TaxListActivity<TaxNotDeclareResult, TaxNotDeclareInfo> {
	/**
	 * 未申报项目数，按用户缓存（NoticeService写入）
	 */
	public static final String CACHE_KEY_NOTDECLE_NUM = TaxNotDeclareCollectActivity.class.getName() + ".NOTDECLE_NUM";

	/**
	 * Key for the whole first-page reply, kept apart from the public key that holds only the
	 * count.
	 */
	private static final String CACHE_KEY = TaxNotDeclareCollectActivity.class.getName() + ".NOTDECLE_LIST";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init("未申报信息", new TaxNotDeclareAdapter(this, listData), TaxNotDeclareResult.class, CACHE_KEY);
	}

	@Override
	protected Request request(int pageNum) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("QX_SWJG_DM", NstApp.nsrInfo.getNSR_SWJG_DM());
		param.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());
		param.put("NSRDZDAH", NstApp.nsrInfo.getNSRDZDAH());
		param.put("IS_GS_BH", NstApp.nsrInfo.getIS_GS_BH());
		return new Request(NstApp.url, "SbzsService", "queryWsbxx", param);
	}

	@Override
	protected List<TaxNotDeclareInfo> getList(TaxNotDeclareResult result) {
		return result.getList();
	}
}
