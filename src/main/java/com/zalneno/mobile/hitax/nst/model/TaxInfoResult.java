/*
 * Tax type list for the filing calendar: each TaxInfo pairs a string id with a display name.
 */
package com.zalneno.mobile.hitax.nst.model;

import java.util.ArrayList;

/**
 * 税种列表(征期日历)
 */
public class TaxInfoResult extends BaseInfo {

	private ArrayList<TaxInfo> list;
	
	public ArrayList<TaxInfo> getList() {
		return list;
	}

	public static class TaxInfo {
		
		private String id;
		private String name;
		
		public String getId() {
			return id;
		}
		public String getName() {
			return name;
		}
	}
}
