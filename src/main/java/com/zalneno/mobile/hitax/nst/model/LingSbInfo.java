/*
 * Zero-declaration item with four string fields and getters only; the period bounds are text, not
 * parsed dates.
 */
package com.zalneno.mobile.hitax.nst.model;

/**
 * 零申报项目。详情页由UIUtil.setObject2UI按字段显示。
 */
public class LingSbInfo extends BaseInfo {

	//征收项目代码
	private String ZSXM_DM;
	//征收项目名称
	private String ZSXM_MC;
	//税款所属期起
	private String SKSQQ;
	//税款所属期止
	private String SKSQZ;
	
	public String getZSXM_DM() {
		return ZSXM_DM;
	}
	public String getZSXM_MC() {
		return ZSXM_MC;
	}
	public String getSKSQQ() {
		return SKSQQ;
	}
	public String getSKSQZ() {
		return SKSQZ;
	}
}
