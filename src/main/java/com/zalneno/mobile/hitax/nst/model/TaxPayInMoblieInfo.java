/*
 * Groups a list of TaxPayInMobileSummaryInfo rows (YZXX) with a SUM string and two more strings;
 * each member is a plain accessor pair.
 */
package com.zalneno.mobile.hitax.nst.model;

import java.util.List;

public class TaxPayInMoblieInfo extends BaseInfo{
	/**
	 * Stored as given. Nothing here derives it from YZXX, so the two can disagree.
	 */
	private String SUM;
	private List<TaxPayInMobileSummaryInfo> YZXX;
	private String NSRSBH;
	private String NSRDZDAH;
	public String getNSRSBH() {
		return NSRSBH;
	}
	public void setNSRSBH(String nSRSBH) {
		NSRSBH = nSRSBH;
	}
	public String getSUM() {
		return SUM;
	}
	public void setSUM(String sUM) {
		SUM = sUM;
	}

	public List<TaxPayInMobileSummaryInfo> getYZXX() {
		return YZXX;
	}
	public void setYZXX(List<TaxPayInMobileSummaryInfo> yZXX) {
		YZXX = yZXX;
	}

	public String getNSRDZDAH() {
		return NSRDZDAH;
	}
	public void setNSRDZDAH(String nSRDZDAH) {
		NSRDZDAH = nSRDZDAH;
	}
	
}
