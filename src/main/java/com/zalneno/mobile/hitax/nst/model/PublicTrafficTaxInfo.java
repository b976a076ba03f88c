/*
 * Vehicle and vessel tax record: plate, period bounds, amount due and paid flag, all strings; ISJK
 * is returned as sent, not turned into a boolean.
 */
package com.zalneno.mobile.hitax.nst.model;

/**
 * 车船税纳税信息
 */
public class PublicTrafficTaxInfo extends BaseInfo {

	//车船牌号码
	private String CCPHM;
	//所属税期起
	private String SSSQ_Q;
	//所属税期止
	private String SSSQ_Z;
	//应纳税额
	private String YNSE;
	//是否缴款
	private String ISJK;
	
	public String getCCPHM() {
		return CCPHM;
	}
	public String getSSSQ_Q() {
		return SSSQ_Q;
	}
	public String getSSSQ_Z() {
		return SSSQ_Z;
	}
	public String getYNSE() {
		return YNSE;
	}
	public String getISJK() {
		return ISJK;
	}
}
