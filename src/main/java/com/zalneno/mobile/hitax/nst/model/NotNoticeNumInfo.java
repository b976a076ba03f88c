/*
 * Counts of undeclared and unpaid items, both held as strings and not parsed here.
 */
package com.zalneno.mobile.hitax.nst.model;

public class NotNoticeNumInfo extends BaseInfo {

	//未申报数
	private String WSBXX_COUNT;
	//未缴款数
	private String WJKXX_COUNT;
	
	public String getWSBXX_COUNT() {
		return WSBXX_COUNT;
	}
	public String getWJKXX_COUNT() {
		return WJKXX_COUNT;
	}
}
