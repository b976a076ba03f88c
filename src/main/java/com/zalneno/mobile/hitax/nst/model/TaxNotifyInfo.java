/*
 * Carries one notice record as plain strings, filled and read through getter and setter pairs,
 * with no logic beyond storing the values. The two groups of constants at the end are the string
 * codes held by the zt field and the type field. Both groups use "10" and "20", so such a value
 * only means something together with the field it came from. PUBLISH and PUBLISH_1 to PUBLISH_10
 * are eleven separate text slots that nothing here joins or orders. Lowercase and uppercase fields
 * are separate members even where the names look alike, such as title and TITILE.
 */
package com.zalneno.mobile.hitax.nst.model;

public class TaxNotifyInfo extends BaseInfo{
	/**
	 * Pinned so the serialized identifier stays the same when fields are added or removed, for any
	 * serialization path this class takes part in.
	 */
	private static final long serialVersionUID = 1L;
	private String message_id;
	//类型
	private String type;
	/**
	 * Separate from the TITILE field below: setting one leaves the other untouched, so readers
	 * must pick the one their source fills.
	 */
	private String title;
	private String rn;
	//状态
	private String zt;
	/**
	 * Kept as raw text; nothing in this class parses, validates or compares it.
	 */
	private String fsrq;
	//微博，短信文本
	private String mblx;
	private String TZLSH;
	private String NSRSBH;
	//税务机构名称
	private String SWJG_MC;
	//税务机构代码
	private String SWJG_DM;
	
	private String LRRY_DM;
	
	private String ywid;
	
	private String ywfl_mc;
	
	private String yw_url;
	
	
	public String getYwfl_mc() {
		return ywfl_mc;
	}
	public void setYwfl_mc(String ywfl_mc) {
		this.ywfl_mc = ywfl_mc;
	}
	/**
	 * Returns the raw code to compare with the TYPE_ constants. Use equals, since these are
	 * Strings; a null type matches none of them.
	 */
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getPUBLISH() {
		return PUBLISH;
	}
	public void setPUBLISH(String pUBLISH) {
		PUBLISH = pUBLISH;
	}
	//微信、短信文本
	private String PUBLISH;
	/**
	 * Each numbered slot has its own accessor pair below and there is no indexed access, so code
	 * that walks all of them must name each one.
	 */
	private String PUBLISH_1;
	private String PUBLISH_2;
	private String PUBLISH_3;
	private String PUBLISH_4;
	private String PUBLISH_5;
	private String PUBLISH_6;
	private String PUBLISH_7;
	private String PUBLISH_8;
	private String PUBLISH_9;
	private String PUBLISH_10;
	
	private String imageId;
	
	//纳税人档案号
	private String NSRDZDAH;
	
	private String TITILE;
	//有效标志
	private String YXBZ;
	//最近修改日期
	private String XGRQ;
	//操作人员代码
	private String CZRY_DM;
	//录入日期
	private String LRRQ;
	//修改人员代码
	private String XGRY_DM;
	
	/**
	 * YXQZ and YXQQ are stored as given; this class never compares them, so any ordering check is
	 * left to callers.
	 */
	private String YXQZ;
	
	private String YXQQ;
	
	public String getSWJG_MC() {
		return SWJG_MC;
	}
	public void setSWJG_MC(String sWJG_MC) {
		SWJG_MC = sWJG_MC;
	}
	public String getPUBLISH_9() {
		return PUBLISH_9;
	}
	public void setPUBLISH_9(String pUBLISH_9) {
		PUBLISH_9 = pUBLISH_9;
	}
	
	public String getTZLSH() {
		return TZLSH;
	}
	public void setTZLSH(String tZLSH) {
		TZLSH = tZLSH;
	}
	public String getNSRSBH() {
		return NSRSBH;
	}
	public void setNSRSBH(String nSRSBH) {
		NSRSBH = nSRSBH;
	}
	public String getSWJG_DM() {
		return SWJG_DM;
	}
	public void setSWJG_DM(String sWJG_DM) {
		SWJG_DM = sWJG_DM;
	}
	public String getTITILE() {
		return TITILE;
	}
	public void setTITILE(String tITILE) {
		TITILE = tITILE;
	}
	public String getPUBLISH_1() {
		return PUBLISH_1;
	}
	public void setPUBLISH_1(String pUBLISH_1) {
		PUBLISH_1 = pUBLISH_1;
	}
	public String getPUBLISH_2() {
		return PUBLISH_2;
	}
	public void setPUBLISH_2(String pUBLISH_2) {
		PUBLISH_2 = pUBLISH_2;
	}
	public String getPUBLISH_3() {
		return PUBLISH_3;
	}
	public void setPUBLISH_3(String pUBLISH_3) {
		PUBLISH_3 = pUBLISH_3;
	}
	public String getPUBLISH_4() {
		return PUBLISH_4;
	}
	public void setPUBLISH_4(String pUBLISH_4) {
		PUBLISH_4 = pUBLISH_4;
	}
	public String getPUBLISH_5() {
		return PUBLISH_5;
	}
	public void setPUBLISH_5(String pUBLISH_5) {
		PUBLISH_5 = pUBLISH_5;
	}
	public String getPUBLISH_6() {
		return PUBLISH_6;
	}
	public void setPUBLISH_6(String pUBLISH_6) {
		PUBLISH_6 = pUBLISH_6;
	}
	public String getPUBLISH_7() {
		return PUBLISH_7;
	}
	public void setPUBLISH_7(String pUBLISH_7) {
		PUBLISH_7 = pUBLISH_7;
	}
	public String getPUBLISH_8() {
		return PUBLISH_8;
	}
	public void setPUBLISH_8(String pUBLISH_8) {
		PUBLISH_8 = pUBLISH_8;
	}
	public String getPUBLISH_10() {
		return PUBLISH_10;
	}
	public void setPUBLISH_10(String pUBLISH_10) {
		PUBLISH_10 = pUBLISH_10;
	}
	public String getYXBZ() {
		return YXBZ;
	}
	public void setYXBZ(String yXBZ) {
		YXBZ = yXBZ;
	}
	public String getLRRQ() {
		return LRRQ;
	}
	public void setLRRQ(String lRRQ) {
		LRRQ = lRRQ;
	}
	public String getCZRY_DM() {
		return CZRY_DM;
	}
	public void setCZRY_DM(String cZRY_DM) {
		CZRY_DM = cZRY_DM;
	}
	public String getYXQZ() {
		return YXQZ;
	}
	public void setYXQZ(String yXQZ) {
		YXQZ = yXQZ;
	}
	public String getLRRY_DM() {
		return LRRY_DM;
	}
	public void setLRRY_DM(String lRRY_DM) {
		LRRY_DM = lRRY_DM;
	}
	public String getYXQQ() {
		return YXQQ;
	}
	public void setYXQQ(String yXQQ) {
		YXQQ = yXQQ;
	}
	public String getNSRDZDAH() {
		return NSRDZDAH;
	}
	public void setNSRDZDAH(String nSRDZDAH) {
		NSRDZDAH = nSRDZDAH;
	}
	public String getXGRY_DM() {
		return XGRY_DM;
	}
	public void setXGRY_DM(String xGRY_DM) {
		XGRY_DM = xGRY_DM;
	}
	public String getXGRQ() {
		return XGRQ;
	}
	public void setXGRQ(String xGRQ) {
		XGRQ = xGRQ;
	}
	public String getYwid() {
		return ywid;
	}
	public void setYwid(String ywid) {
		this.ywid = ywid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getRn() {
		return rn;
	}
	public void setRn(String rn) {
		this.rn = rn;
	}
	/**
	 * Returns the raw status text, meant to be compared with ZT_WD or ZT_YD using equals; a null
	 * zt matches neither.
	 */
	public String getZt() {
		return zt;
	}
	public void setZt(String zt) {
		this.zt = zt;
	}
	public String getFsrq() {
		return fsrq;
	}
	public void setFsrq(String fsrq) {
		this.fsrq = fsrq;
	}
	public String getMessage_id() {
		return message_id;
	}
	public void setMessage_id(String message_id) {
		this.message_id = message_id;
	}
	public String getMblx() {
		return mblx;
	}
	public void setMblx(String mblx) {
		this.mblx = mblx;
	}
	public String getYw_url() {
		return yw_url;
	}
	public void setYw_url(String yw_url) {
		this.yw_url = yw_url;
	}
    //未读
	public static final String ZT_WD = "10";
	//已读
	public static final String ZT_YD = "20";
	
	/**
	 * Compared as text, so a value such as "010" matches none of these four codes even though it
	 * reads as the same number.
	 */
	public static final String TYPE_SSTZ = "10"; //涉税通知
	public static final String TYPE_FXJH = "20"; //风险交互
	public static final String TYPE_LSCJ = "30"; //历史存及
	public static final String TYPE_DCWJ = "40"; //调查问卷
	
}
