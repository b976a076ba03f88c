/*
 * Response bean holding one count as a string beside the inherited return code.
 */
package com.zalneno.mobile.hitax.nst.model;

public class DataWipeInfo extends BaseInfo {

	//待清除数
	private String count;
	
	public String getCount() {
		return count;
	}
}
