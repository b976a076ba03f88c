/*
 * Taxpayer login response: session key, identification and registration numbers, authority,
 * industry, street and affiliation codes, legal representative's ID, operator code, agreement
 * number, password and user number, all as strings. Every field is read-only except PK. ZRRInfo
 * extends it with one more field.
 */
package com.zalneno.mobile.hitax.nst.model;

/**
 * 纳税人登录信息。登录成功后存于NstApp.nsrInfo，PK作为该纳税人本地缓存的加密密钥。
 */
public class NSRInfo extends BaseInfo {

	//会话密钥
	private String PK;
	//纳税人识别号
	private String NSRSBH;
	//纳税人名称
	private String NSRMC;
	//纳税人电子档案号
	private String NSRDZDAH;
	//主管税务机关代码
	private String NSR_SWJG_DM;
	//是否国税编号
	private String IS_GS_BH;
	//登记注册类型代码
	private String DJZCLX_DM;
	//法定代表人身份证件号码
	private String FDDBRSFZJHM;
	//法定代表人身份证件类型代码
	private String FDDBRSFZJLX_DM;
	//行业代码
	private String HY_DM;
	//街道乡镇代码
	private String JDXZ_DM;
	//隶属关系代码
	private String LSGX_DM;
	//操作人员代码
	private String CZRY_DM;
	//三方协议号
	private String SFXYH;
	//密码
	private String PASSWORD;
	//用户编号
	private String YHBH;
	
	public String getPK() {
		return PK;
	}
	/**
	 * The only mutator, so PK is the one value that can be replaced after the object is built; all
	 * other fields keep what the response gave.
	 */
	public void setPK(String pK) {
		PK = pK;
	}
	public String getNSRSBH() {
		return NSRSBH;
	}
	public String getNSRMC() {
		return NSRMC;
	}
	public String getNSRDZDAH() {
		return NSRDZDAH;
	}
	public String getNSR_SWJG_DM() {
		return NSR_SWJG_DM;
	}
	public String getIS_GS_BH() {
		return IS_GS_BH;
	}
	public String getDJZCLX_DM() {
		return DJZCLX_DM;
	}
	public String getFDDBRSFZJHM() {
		return FDDBRSFZJHM;
	}
	public String getFDDBRSFZJLX_DM() {
		return FDDBRSFZJLX_DM;
	}
	public String getHY_DM() {
		return HY_DM;
	}
	public String getJDXZ_DM() {
		return JDXZ_DM;
	}
	public String getLSGX_DM() {
		return LSGX_DM;
	}
	public String getCZRY_DM() {
		return CZRY_DM;
	}
	public String getSFXYH() {
		return SFXYH;
	}
	public String getPASSWORD() {
		return PASSWORD;
	}
	public String getYHBH() {
		return YHBH;
	}
}
