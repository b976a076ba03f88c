/*
 * Cached SMS code state: setters record the code, the time stamp and the pass flag, and hasExpired
 * judges age from the stamp alone, whatever hasvalid says.
 */
package com.zalneno.mobile.hitax.nst.model;

import com.zalneno.mobile.hitax.nst.NstConstants;

/**
 * 本地缓存的短信验证码，以JSON存入配置。验证通过后30分钟有效。
 */
public class MobileValidInfo extends BaseInfo {

	//短信验证码
	private String YZM;
	//最近更新时间(毫秒)
	private long lastupdatetime;
	//是否验证通过
	private boolean hasvalid;
	
	public String getYZM() {
		return YZM;
	}
	public void setYZM(String yZM) {
		YZM = yZM;
	}
	public void setLastupdatetime(long lastupdatetime) {
		this.lastupdatetime = lastupdatetime;
	}
	public void setHasvalid(boolean hasvalid) {
		this.hasvalid = hasvalid;
	}

	/**
	 * True once 30 minutes have passed since lastupdatetime; a code never stamped counts as expired.
	 */
	public boolean hasExpired() {
		// Stamped 10 minutes ago gives 10 < 30, not expired; at exactly 30 minutes it counts as
		// expired because the test is >=.
		return System.currentTimeMillis() - lastupdatetime >= 30 * NstConstants.ONE_MINITE_MILLS;
	}
}
