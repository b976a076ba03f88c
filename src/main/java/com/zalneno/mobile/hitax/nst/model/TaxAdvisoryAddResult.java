/*
 * Reply to a submitted question, with a message string beside the inherited return code.
 */
package com.zalneno.mobile.hitax.nst.model;

public class TaxAdvisoryAddResult extends BaseInfo {

	private String msg;
	
	public String getMsg() {
		return msg;
	}
}
