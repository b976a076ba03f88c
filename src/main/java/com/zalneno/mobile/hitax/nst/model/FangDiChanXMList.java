/*
 * Paged project list: total is kept as a string with a setter, and the records are in list, null
 * until set.
 */
package com.zalneno.mobile.hitax.nst.model;

import java.util.List;

public class FangDiChanXMList extends BaseInfo {

	private String total;
	private List<FangDiChanXMInfo> list;
	
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public List<FangDiChanXMInfo> getList() {
		return list;
	}
}
