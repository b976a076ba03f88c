/*
 * Reply of the binding query that MobileValidActivity reads; the session-timeout check it uses
 * comes from BaseInfo.
 */
package com.zalneno.mobile.hitax.nst.activity;

import com.zalneno.mobile.hitax.nst.model.BaseInfo;

/**
 * 纳税人手机绑定信息
 */
public class MobileBindResultinfo extends BaseInfo {

	//手机号码
	private String SJHM;
	//是否绑定 Y/N
	private String SFBD;
	//纳税人电子档案号
	private String NSRDZDAH;
	
	public String getSJHM() {
		return SJHM;
	}
	public String getSFBD() {
		return SFBD;
	}
	public String getNSRDZDAH() {
		return NSRDZDAH;
	}
}
