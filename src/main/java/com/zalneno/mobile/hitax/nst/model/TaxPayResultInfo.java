/*
 * Holds the string fields of one response, each with a plain getter and setter and no checks on
 * what is stored.
 */
package com.zalneno.mobile.hitax.nst.model;

public class TaxPayResultInfo extends BaseInfo {
	private String NSRSBH;
	private String PZXH;
	private String JKJE;
	/**
	 * Kept as raw text. This class does not interpret it, so callers decide what its values mean,
	 * including null.
	 */
	private String SFCG;
	private String MSG; //返回消息
	
	public String getNSRSBH() {
		return NSRSBH;
	}
	public void setNSRSBH(String nSRSBH) {
		NSRSBH = nSRSBH;
	}
	public String getPZXH() {
		return PZXH;
	}
	public void setPZXH(String pZXH) {
		PZXH = pZXH;
	}
	public String getJKJE() {
		return JKJE;
	}
	public void setJKJE(String jKJE) {
		JKJE = jKJE;
	}
	public String getSFCG() {
		return SFCG;
	}
	public void setSFCG(String sFCG) {
		SFCG = sFCG;
	}
	public String getMSG() {
		return MSG;
	}
	public void setMSG(String mSG) {
		MSG = mSG;
	}

	
}
