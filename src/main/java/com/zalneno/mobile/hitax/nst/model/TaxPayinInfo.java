/*
 * Holds one record's fields as strings behind plain getters and setters, with dates, amounts and
 * period bounds kept unparsed. Each getter returns the stored value unchanged. The private helper
 * formatDate passes a string and a fixed pattern to DateUtils.formatTime2Normal and returns
 * whatever that call produces.
 */
package com.zalneno.mobile.hitax.nst.model;

import com.zalneno.mobile.common.utils.DateUtils;

public class TaxPayinInfo  extends BaseInfo {

	/**
	 * Pinned so the serialized identifier does not change when fields are edited.
	 */
	private static final long serialVersionUID = 1L;
	
	//缴款时限
	private String JKQX;
	//原证凭证序号
	private String YZPZXH;
	//原证凭证种类 代码
	private String YZPZZL_DM;
	//原证凭证种类 名称
	private String YZPZZL_MC;
	// 原税票号码
	private String YSSPHM;
	// 现退税票号码
	private String XTSPHM;
	// 现缴款日期
	private String JKRQ;
	// 现缴款方式 代码
	private String JKFS_DM;
	// 现缴款方式 名称
	private String JKFS_MC;
	// 现实收税额
	private String XSSR;
	// 现缴税额
	private String SE;
	//所属税期_Q
	private String SSSQ_Q;
	// 所属税期_Z
	private String SSSQ_Z;
	
	
	public String getJKQX() {
		return JKQX;
	}
	public void setJKQX(String jKQX) {
		JKQX = jKQX;
	}
	public String getYZPZXH() {
		return YZPZXH;
	}
	public void setYZPZXH(String yZPZXH) {
		YZPZXH = yZPZXH;
	}
	public String getYZPZZL_DM() {
		return YZPZZL_DM;
	}
	public void setYZPZZL_DM(String yZPZZL_DM) {
		YZPZZL_DM = yZPZZL_DM;
	}
	public String getYZPZZL_MC() {
		return YZPZZL_MC;
	}
	public void setYZPZZL_MC(String yZPZZL_MC) {
		YZPZZL_MC = yZPZZL_MC;
	}
	public String getJKRQ() {
		return JKRQ;
	}
	public void setJKRQ(String jKRQ) {
		JKRQ = jKRQ;
	}
	public String getJKFS_MC() {
		return JKFS_MC;
	}
	public void setJKFS_MC(String jKFS_MC) {
		JKFS_MC = jKFS_MC;
	}
	public String getJKFS_DM() {
		return JKFS_DM;
	}
	public void setJKFS_DM(String jKFS_DM) {
		JKFS_DM = jKFS_DM;
	}

	public String getSE() {
		return SE;
	}
	public void setSE(String sE) {
		SE = sE;
	}
	
	
	/**
	 * SSSQ_Q and SSSQ_Z are stored independently; neither setter checks the other, so any pair of
	 * strings is accepted.
	 */
	public String getSSSQ_Q() {
		return SSSQ_Q;
	}
	public void setSSSQ_Q(String sSSQ_Q) {
		SSSQ_Q = sSSQ_Q;
	}
	public String getSSSQ_Z() {
		return SSSQ_Z;
	}
	public void setSSSQ_Z(String sSSQ_Z) {
		SSSQ_Z = sSSQ_Z;
	}
	
	
	public String getYSSPHM() {
		return YSSPHM;
	}
	public void setYSSPHM(String ySSPHM) {
		YSSPHM = ySSPHM;
	}
	public String getXTSPHM() {
		return XTSPHM;
	}
	public void setXTSPHM(String xTSPHM) {
		XTSPHM = xTSPHM;
	}
	/**
	 * XSSR and SE are separate strings; nothing here computes one from the other or checks that
	 * they match.
	 */
	public String getXSSR() {
		return XSSR;
	}
	public void setXSSR(String xSSR) {
		XSSR = xSSR;
	}
	/**
	 * Hands the input straight to DateUtils.formatTime2Normal without a null or format check, so
	 * empty or malformed input gets whatever handling that utility applies.
	 */
	private String formatDate(String date){
		String defaultDetailFormat = "yyyy-MM-dd hh:mm:ss.S";
		return DateUtils.formatTime2Normal(date, defaultDetailFormat);
	}
	
	
}
