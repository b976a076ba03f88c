/*
 * Invoice lookup response with four string fields and getters only; callers must test SKFMC before
 * reading NSRMC.
 */
package com.zalneno.mobile.hitax.nst.model;

/**
 * 发票查询结果。SKFMC为空时NSRMC是提示信息，否则NSRMC是比对数据。
 */
public class InvoiceInfo extends BaseInfo {

	//纳税人名称/比对数据
	private String NSRMC;
	//领购日期
	private String LGRQ;
	//收款方名称
	private String SKFMC;
	//发票状态名称
	private String FPZT_MC;
	
	public String getNSRMC() {
		return NSRMC;
	}
	public String getLGRQ() {
		return LGRQ;
	}
	public String getSKFMC() {
		return SKFMC;
	}
	public String getFPZT_MC() {
		return FPZT_MC;
	}
}
