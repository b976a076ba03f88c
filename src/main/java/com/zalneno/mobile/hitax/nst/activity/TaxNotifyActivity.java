/*
 * Pages through notices on top of TaxListActivity. request asks getTxList for page pageNum with
 * NstApp.pageSize rows, and getTotal hands the server's total to the list so further pages can
 * load. Each time rows are shown, the title is redrawn with the unread count stored under
 * NoticeService.UNREAD_NOTICE_NUM. Tapping an unread notice shows it, marks it read in the list,
 * lowers the stored count and reports the change to the server.
 */
package com.zalneno.mobile.hitax.nst.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.remoteservice.LogicCallback;
import com.zalneno.mobile.common.remoteservice.LogicTask;
import com.zalneno.mobile.common.utils.ConfigTools;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.hitax.nst.NstApp;
import com.zalneno.mobile.hitax.nst.adapter.TaxNotifyAdapter;
import com.zalneno.mobile.hitax.nst.model.BaseInfo;
import com.zalneno.mobile.hitax.nst.model.TaxNotifyInfo;
import com.zalneno.mobile.hitax.nst.model.TaxNotifyResult;
import com.zalneno.mobile.hitax.nst.service.NoticeService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通知提醒列表界面：分页查询通知提醒，第一页按用户缓存（后台服务读写同一KEY），点击查看内容并标记已读
 */
@ActivityDesc("通知提醒列表界面")
public class TaxNotifyActivity extends TaxListActivity<TaxNotifyResult, TaxNotifyInfo> implements
		AdapterView.OnItemClickListener {

	private static final String SERVICE_LIST = "mobiletztx";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init("通知提醒", new TaxNotifyAdapter(this, listData), TaxNotifyResult.class,
				TaxNotifyActivity.class.getName() + ".NOTIFY_LIST");
		lvList.setOnItemClickListener(this);
	}

	@Override
	protected Request request(int pageNum) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());
		// The page number and page size are both sent as strings.
		param.put("pageNo", pageNum + "");
		param.put("pageSize", NstApp.pageSize + "");
		return new Request(NstApp.url, SERVICE_LIST, "getTxList", param);
	}

	@Override
	protected List<TaxNotifyInfo> getList(TaxNotifyResult result) {
		return result.getList();
	}

	@Override
	protected String getTotal(TaxNotifyResult result) {
		return result.getTotal();
	}

	/**
	 * 显示列表及未读数
	 */
	@Override
	protected void showList(TaxNotifyResult result, boolean replace, String total) {
		super.showList(result, replace, total);
		showUnreadNum();
	}

	private void showUnreadNum() {
		int unreadNum = ConfigTools.getConfigValue(NoticeService.UNREAD_NOTICE_NUM, 0, true);
		// With 3 unread notices the title reads 通知提醒(3); at 0 it is plain 通知提醒.
		ttlList.setTitleText(unreadNum > 0 ? "通知提醒(" + unreadNum + ")" : "通知提醒");
	}

	/**
	 * 显示通知内容，未读的标记为已读
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TaxNotifyInfo info = listData.get(position - 1);
		DialogUtil.alert(this, info.getTitle() + "\n" + (info.getPUBLISH() == null ? "" : info.getPUBLISH()));
		// Only an unread notice (ZT_WD) changes state; tapping one already read only shows the
		// dialog.
		if (TaxNotifyInfo.ZT_WD.equals(info.getZt())) {
			info.setZt(TaxNotifyInfo.ZT_YD);
			adapter.notifyDataSetChanged();
			int unreadNum = ConfigTools.getConfigValue(NoticeService.UNREAD_NOTICE_NUM, 0, true);
			// The count is clamped at zero: 2 becomes 1, and 0 stays 0 rather than going to -1.
			ConfigTools.setConfigValue(NoticeService.UNREAD_NOTICE_NUM, Math.max(unreadNum - 1, 0), true);
			showUnreadNum();
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());
			param.put("ywid", info.getYwid());
			// The empty callback ignores the reply, so the notice stays marked read locally
			// whatever the server answers.
			new LogicTask<BaseInfo>(new LogicCallback<BaseInfo>() {
				@Override
				public void onComplete(BaseInfo result) {
				}
			}, this, false).execute(new Request(NstApp.url, SERVICE_LIST, "updateTxZt", param));
		}
	}
}
