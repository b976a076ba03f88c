/*
 * Unread reminder count, returned as a string and not parsed.
 */
package com.zalneno.mobile.hitax.nst.model;

public class TaxNotifyCountResult extends BaseInfo {

	//未读提醒数
	private String total;
	
	public String getTotal() {
		return total;
	}
}
