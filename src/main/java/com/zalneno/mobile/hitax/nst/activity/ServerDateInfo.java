/*
 * Response model that adds one DATE string, with its getter and setter, to BaseInfo.
 */
package com.zalneno.mobile.hitax.nst.activity;

import com.zalneno.mobile.hitax.nst.model.BaseInfo;

public class ServerDateInfo extends BaseInfo {
	
	private String DATE;

	public String getDATE() {
		return DATE;
	}

	public void setDATE(String date) {
		DATE = date;
	}

}
