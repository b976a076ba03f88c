/*
 * Wraps tax notices, each carrying only the inherited return code and message.
 */
package com.zalneno.mobile.hitax.nst.model;

import java.util.List;

public class PublicNoticeResult extends BaseInfo {

	private List<PublicNoticeInfo> list;
	
	public List<PublicNoticeInfo> getList() {
		return list;
	}
}
