/*
 * Response bean with one string field, IP, read through getIP beside the inherited return code.
 */
package com.zalneno.mobile.hitax.nst.model;

public class GetIpInfo extends BaseInfo {

	//AES加密的页面地址
	private String IP;
	
	public String getIP() {
		return IP;
	}
}
