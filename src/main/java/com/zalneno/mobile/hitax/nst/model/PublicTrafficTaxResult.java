/*
 * Wraps the vehicle and vessel tax records; the list is null until set.
 */
package com.zalneno.mobile.hitax.nst.model;

import java.util.List;

public class PublicTrafficTaxResult extends BaseInfo {

	private List<PublicTrafficTaxInfo> list;
	
	public List<PublicTrafficTaxInfo> getList() {
		return list;
	}
}
