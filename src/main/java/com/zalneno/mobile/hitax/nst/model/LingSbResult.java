/*
 * Wraps the zero-declaration items; the list is null until set.
 */
package com.zalneno.mobile.hitax.nst.model;

import java.util.List;

/**
 * 零申报项目列表
 */
public class LingSbResult extends BaseInfo {

	private List<LingSbInfo> list;
	
	public List<LingSbInfo> getList() {
		return list;
	}
}
