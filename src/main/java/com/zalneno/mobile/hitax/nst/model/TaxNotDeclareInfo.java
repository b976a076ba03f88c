/*
 * Undeclared item: levy item name, period bounds and overdue flag YQBZ, kept as the raw string
 * received.
 */
package com.zalneno.mobile.hitax.nst.model;

/**
 * 未申报项目
 */
public class TaxNotDeclareInfo extends BaseInfo {

	//征收项目名称
	private String ZSXM_MC;
	//所属税期起
	private String SSSQ_Q;
	//所属税期止
	private String SSSQ_Z;
	//逾期标志
	private String YQBZ;
	
	public String getZSXM_MC() {
		return ZSXM_MC;
	}
	public String getSSSQ_Q() {
		return SSSQ_Q;
	}
	public String getSSSQ_Z() {
		return SSSQ_Z;
	}
	public String getYQBZ() {
		return YQBZ;
	}
}
