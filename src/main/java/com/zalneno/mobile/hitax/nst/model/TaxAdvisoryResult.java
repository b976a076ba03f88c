/*
 * Paged question list: total as a string with a setter, plus the records, null until set.
 */
package com.zalneno.mobile.hitax.nst.model;

import java.util.List;

public class TaxAdvisoryResult extends BaseInfo {

	private String total;
	private List<TaxAdvisoryInfo> list;
	
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public List<TaxAdvisoryInfo> getList() {
		return list;
	}
}
