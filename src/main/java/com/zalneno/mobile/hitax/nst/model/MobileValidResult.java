/*
 * Verification response whose SFYZTG carries the Y/N pass flag as a string.
 */
package com.zalneno.mobile.hitax.nst.model;

public class MobileValidResult extends BaseInfo {

	//是否验证通过 Y/N
	private String SFYZTG;
	
	public String getSFYZTG() {
		return SFYZTG;
	}
}
