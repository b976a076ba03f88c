/*
 * Holds one record's fields as strings, with plain accessors and no validation. Amounts and ratios
 * such as TZJE, TZBL and FPBL stay unparsed text, so any arithmetic or range check is left to
 * callers.
 */
package com.zalneno.mobile.hitax.nst.model;

public class TouZiFangInfo extends BaseInfo {
	
	/**
	 * Pinned so the serialized identifier stays the same across field changes.
	 */
	private static final long serialVersionUID = 1L;
	// 投资方识别号
	private String  TZF_NSRSBH;
	// 投资方名称
	private String  TZFMC;
	// 国籍代码
	private String  GJ_DM;
	// 投资金额
	private String  TZJE;
	// 币种代码
	private String  BZ_DM;
	// 投资比例
	private String  TZBL;
	// 分配比例
	private String  FPBL;
	// 证件类型
	private String  ZJLX;
	// 证件号码
	private String  ZJHM;
	// 地址
	private String  DZ;

	// 国籍名称
	private String  GJ_MC;
	// 证件名称
	private String  ZJMC;
	
	
	
	
	public String getTZF_NSRSBH() {
		return TZF_NSRSBH;
	}
	public void setTZF_NSRSBH(String tZF_NSRSBH) {
		TZF_NSRSBH = tZF_NSRSBH;
	}
	public String getTZFMC() {
		return TZFMC;
	}
	public void setTZFMC(String tZFMC) {
		TZFMC = tZFMC;
	}
	public String getGJ_DM() {
		return GJ_DM;
	}
	public void setGJ_DM(String gJ_DM) {
		GJ_DM = gJ_DM;
	}
	public String getTZJE() {
		return TZJE;
	}
	public void setTZJE(String tZJE) {
		TZJE = tZJE;
	}
	public String getBZ_DM() {
		return BZ_DM;
	}
	public void setBZ_DM(String bZ_DM) {
		BZ_DM = bZ_DM;
	}
	public String getTZBL() {
		return TZBL;
	}
	public void setTZBL(String tZBL) {
		TZBL = tZBL;
	}
	public String getFPBL() {
		return FPBL;
	}
	public void setFPBL(String fPBL) {
		FPBL = fPBL;
	}
	public String getZJLX() {
		return ZJLX;
	}
	public void setZJLX(String zJLX) {
		ZJLX = zJLX;
	}
	public String getZJHM() {
		return ZJHM;
	}
	public void setZJHM(String zJHM) {
		ZJHM = zJHM;
	}
	public String getDZ() {
		return DZ;
	}
	public void setDZ(String dZ) {
		DZ = dZ;
	}
	/**
	 * GJ_MC and ZJMC are set apart from GJ_DM and ZJLX. Nothing here fills one from the other, so
	 * a record can carry one value without its counterpart.
	 */
	public String getGJ_MC() {
		return GJ_MC;
	}
	public void setGJ_MC(String gJ_MC) {
		GJ_MC = gJ_MC;
	}
	public String getZJMC() {
		return ZJMC;
	}
	public void setZJMC(String zJMC) {
		ZJMC = zJMC;
	}

	
	
}
