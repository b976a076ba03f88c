/*
 * Wraps a list of TaxNotifyInfo items together with a total kept as text. The total is stored as
 * given, and nothing here ties it to the list's size.
 */
package com.zalneno.mobile.hitax.nst.model;

import java.util.List;

public class TaxNotifyResult extends BaseInfo{
	
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	/**
	 * These overrides read and write the rtnCode field that BaseInfo holds.
	 */
	@Override
	public String getRtnCode() {
		return rtnCode;
	}
	@Override
	public void setRtnCode(String rtnCode) {
		this.rtnCode = rtnCode;
	}
	public List<TaxNotifyInfo> getList() {
		return list;
	}
	public void setList(List<TaxNotifyInfo> list) {
		this.list = list;
	}
	private String total;
	/**
	 * Package-private, so classes in this package can read or replace it without the accessors; it
	 * stays null until setList is called.
	 */
	List<TaxNotifyInfo> list;

}
