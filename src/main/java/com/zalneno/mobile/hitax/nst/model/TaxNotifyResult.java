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
	 * These overrides read and write this class's own rtnCode field, not any value BaseInfo keeps.
	 * Keep both methods overridden together, or get and set will disagree.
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
	String rtnCode;
	List<TaxNotifyInfo> list;

}
