/*
 * One submitted tax question with its status, description, answering authority, entry date and
 * reply, all strings.
 */
package com.zalneno.mobile.hitax.nst.model;

/**
 * 问题咨询
 */
public class TaxAdvisoryInfo extends BaseInfo {

	//问题ID
	private String WTID;
	//问题状态，"0"为已阅
	private String WTZT;
	//咨询问题描述
	private String ZXWTMS;
	//答复的税务机关
	private String SWJG_MC;
	//录入日期
	private String LRRQ;
	//答复内容
	private String DFNR;
	
	public String getWTID() {
		return WTID;
	}
	public String getWTZT() {
		return WTZT;
	}
	/**
	 * The only setter, letting a caller change the status in place, for example to "0" to mark it
	 * read.
	 */
	public void setWTZT(String wTZT) {
		WTZT = wTZT;
	}
	public String getZXWTMS() {
		return ZXWTMS;
	}
	public String getSWJG_MC() {
		return SWJG_MC;
	}
	public String getLRRQ() {
		return LRRQ;
	}
}
