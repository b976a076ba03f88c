/*
 * One arrears line: tax amount, late-fee flag, period bounds and voucher type, all strings; SFZNJ
 * tells a late fee apart from the tax itself.
 */
package com.zalneno.mobile.hitax.nst.model;

/**
 * 欠缴明细
 */
public class TaxArrearsItemDetailInfo extends BaseInfo {

	//税额
	private String SE;
	//是否滞纳金 Y/N
	private String SFZNJ;
	//所属税期起
	private String SSSQ_Q;
	//所属税期止
	private String SSSQ_Z;
	//凭证种类名称
	private String PZZL_MC;
	
	public String getSE() {
		return SE;
	}
	public String getSFZNJ() {
		return SFZNJ;
	}
	public String getSSSQ_Q() {
		return SSSQ_Q;
	}
	public String getSSSQ_Z() {
		return SSSQ_Z;
	}
	public String getPZZL_MC() {
		return PZZL_MC;
	}
}
