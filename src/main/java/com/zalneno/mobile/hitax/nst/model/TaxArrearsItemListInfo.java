/*
 * Arrears response pairing the detail lines in ZSXX with one bank account number for the whole
 * set.
 */
package com.zalneno.mobile.hitax.nst.model;

import java.util.List;

/**
 * 欠缴信息
 */
public class TaxArrearsItemListInfo extends BaseInfo {

	//征收明细
	private List<TaxArrearsItemDetailInfo> ZSXX;
	//银行账号
	private String YHZH;
	
	public List<TaxArrearsItemDetailInfo> getZSXX() {
		return ZSXX;
	}
	public String getYHZH() {
		return YHZH;
	}
}
