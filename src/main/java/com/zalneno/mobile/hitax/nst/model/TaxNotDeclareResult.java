/*
 * Wraps the undeclared items; the list is null until set.
 */
package com.zalneno.mobile.hitax.nst.model;

import java.util.List;

/**
 * 未申报项目列表
 */
public class TaxNotDeclareResult extends BaseInfo {

	private List<TaxNotDeclareInfo> list;
	
	public List<TaxNotDeclareInfo> getList() {
		return list;
	}
}
