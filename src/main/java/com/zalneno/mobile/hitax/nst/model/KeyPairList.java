/*
 * Code-table response: a list of the common KeyPair entries, null until set.
 */
package com.zalneno.mobile.hitax.nst.model;

import com.zalneno.mobile.common.model.KeyPair;
import java.util.List;

/**
 * 代码表
 */
public class KeyPairList extends BaseInfo {

	private List<KeyPair> list;
	
	public List<KeyPair> getList() {
		return list;
	}
}
