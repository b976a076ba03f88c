/*
 * Holds one summary row as strings and adds two read-only display helpers that build text from
 * stored fields without changing them.
 */
package com.zalneno.mobile.hitax.nst.model;

public class TaxPayInMobileSummaryInfo extends BaseInfo {
	private String JKQX;
	private String PZZL_MC;
	private String YZPZXH;
	private String MXSL;
	private String SFYQ;
	private String ZSE;
	private String SSSQ;
	private String PZZL_DM;
	private String ZSXMMC;
	private String ZSPMMC;
	
	public String getYZPZXH() {
		return YZPZXH;
	}
	public void setYZPZXH(String yZPZXH) {
		YZPZXH = yZPZXH;
	}
	public String getPZZL_DM() {
		return PZZL_DM;
	}
	public void setPZZL_DM(String pZZL_DM) {
		PZZL_DM = pZZL_DM;
	}
	public String getPZZL_MC() {
		return PZZL_MC;
	}
	public void setPZZL_MC(String pZZL_MC) {
		PZZL_MC = pZZL_MC;
	}

	public String getSSSQ() {
		return SSSQ;
	}
	public void setSSSQ(String sSSQ) {
		SSSQ = sSSQ;
	}
	public String getZSE() {
		return ZSE;
	}
	public void setZSE(String zSE) {
		ZSE = zSE;
	}
	public String getMXSL() {
		return MXSL;
	}
	public void setMXSL(String mXSL) {
		MXSL = mXSL;
	}
	public String getSFYQ() {
		return SFYQ;
	}
	public void setSFYQ(String sFYQ) {
		SFYQ = sFYQ;
	}
	public String getJKQX() {
		return JKQX;
	}
	public void setJKQX(String jKQX) {
		JKQX = jKQX;
	}
	/**
	 * Returns "是" only when SFYQ is exactly "Y". The test is case-sensitive and safe on null
	 * because the literal is the receiver, so "y", "N", null or empty all give "否".
	 */
	public String getSFYQTEXT(){
		String sfyqstr="否";
		if("Y".equals(this.SFYQ)){
			sfyqstr="是";
		}
		return sfyqstr;
	}
	/**
	 * Appends "条" to MXSL as stored: "3" gives "3条". Java string concatenation turns a null MXSL
	 * into "null条".
	 */
	public String getMXSLTEXT(){
		return this.MXSL+"条";
	}
	public String getZSXMMC() {
		return ZSXMMC;
	}
	public void setZSXMMC(String zSXMMC) {
		ZSXMMC = zSXMMC;
	}
	public String getZSPMMC() {
		return ZSPMMC;
	}
	public void setZSPMMC(String zSPMMC) {
		ZSPMMC = zSPMMC;
	}
}
