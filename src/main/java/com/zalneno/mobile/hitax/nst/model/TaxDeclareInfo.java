/*
 * Declaration record with four string fields; TaxDeclarationInfo and PublicGrsdsInfo extend it
 * unchanged.
 */
package com.zalneno.mobile.hitax.nst.model;

/**
 * 申报记录
 */
public class TaxDeclareInfo extends BaseInfo {

	//原证凭证种类名称
	private String YZPZZL_MC;
	//征收项目名称
	private String ZSXM_MC;
	//申报日期
	private String SBRQ;
	//应补(退)税额
	private String YBTSE;
	
	public String getYZPZZL_MC() {
		return YZPZZL_MC;
	}
	public String getZSXM_MC() {
		return ZSXM_MC;
	}
	public String getSBRQ() {
		return SBRQ;
	}
	public String getYBTSE() {
		return YBTSE;
	}
}
