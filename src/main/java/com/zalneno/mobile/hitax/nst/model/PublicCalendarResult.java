/*
 * Filing-deadline calendar response: a list of entries, each giving a deadline date, its month and
 * the tax ids due.
 */
package com.zalneno.mobile.hitax.nst.model;

import java.util.ArrayList;

/**
 * 某月的申报截止日列表(征期日历)
 */
public class PublicCalendarResult extends BaseInfo {

	private ArrayList<PublicCalendarInfo> list;
	
	public ArrayList<PublicCalendarInfo> getList() {
		return list;
	}

	public static class PublicCalendarInfo {
		
		//截止日期 yyyy-MM-dd
		private String date_end;
		//月份 MM
		private String month;
		//税种id，以"-"分隔
		private String item;
		
		public String getDate_end() {
			return date_end;
		}
		public String getMonth() {
			return month;
		}
		/**
		 * Returns the raw joined string; splitting it on "-" into ids is left to the caller.
		 */
		public String getItem() {
			return item;
		}
	}
}
