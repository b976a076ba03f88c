/*
 * Paged payment response: total with a setter and a list of TaxPayinInfo records, null until set.
 */
package com.zalneno.mobile.hitax.nst.model;

import java.util.List;

public class TaxPayinResult extends BaseInfo {

	private String total;
	private List<TaxPayinInfo> list;
	
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public List<TaxPayinInfo> getList() {
		return list;
	}
}
