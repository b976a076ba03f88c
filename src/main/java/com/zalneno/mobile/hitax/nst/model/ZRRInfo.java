/*
 * Natural-person login data: everything from NSRInfo plus a read-only document type code.
 */
package com.zalneno.mobile.hitax.nst.model;

/**
 * 自然人登录信息：与纳税人信息相同，另带证件类型。
 */
public class ZRRInfo extends NSRInfo {

	//证件类型代码
	private String ZJLXDM;
	
	public String getZJLXDM() {
		return ZJLXDM;
	}
}
