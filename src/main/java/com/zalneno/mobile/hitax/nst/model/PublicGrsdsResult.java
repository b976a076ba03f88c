/*
 * Wraps individual income tax declaration records; the list is null until set.
 */
package com.zalneno.mobile.hitax.nst.model;

import java.util.List;

public class PublicGrsdsResult extends BaseInfo {

	private List<PublicGrsdsInfo> list;
	
	public List<PublicGrsdsInfo> getList() {
		return list;
	}
}
