/*
 * Tax-office map response: a list of service halls, each with name, address and phone as strings.
 */
package com.zalneno.mobile.hitax.nst.model;

import java.util.ArrayList;

/**
 * 某地区的办税服务厅列表(办税地图)
 */
public class PublicTaxMapResult extends BaseInfo {

	private ArrayList<PublicTaxMapInfo> list;

	public ArrayList<PublicTaxMapInfo> getList() {
		return list;
	}

	/**
	 * Static nested and outside BaseInfo, so entries carry no return code of their own.
	 */
	public static class PublicTaxMapInfo {

		//办税服务厅名称
		private String BSFWT_MC;
		//地址
		private String DZ;
		//联系电话
		private String LXDH;

		public String getBSFWT_MC() {
			return BSFWT_MC;
		}
		public String getDZ() {
			return DZ;
		}
		public String getLXDH() {
			return LXDH;
		}
	}
}
