/*
 * Read-only invoice stock check record: five string fields with getters only, so amounts and
 * counts stay text.
 */
package com.zalneno.mobile.hitax.nst.model;

/**
 * 发票结存核查记录
 */
public class CheckInvoiceInfo extends BaseInfo {

	//发票名称
	private String FP_MC;
	//起始号码
	private String QSHM;
	//终止号码
	private String ZZHM;
	//面额
	private String ME;
	//结存数量
	private String JCSL;
	
	public String getFP_MC() {
		return FP_MC;
	}
	public String getQSHM() {
		return QSHM;
	}
	public String getZZHM() {
		return ZZHM;
	}
	public String getME() {
		return ME;
	}
	public String getJCSL() {
		return JCSL;
	}
}
