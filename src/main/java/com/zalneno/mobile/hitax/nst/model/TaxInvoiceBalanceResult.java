/*
 * Invoice stock response: a paged total with a setter and a list of rows giving invoice name,
 * first and last number and number of books.
 */
package com.zalneno.mobile.hitax.nst.model;

import java.io.Serializable;
import java.util.List;

/**
 * 发票结存
 */
public class TaxInvoiceBalanceResult extends BaseInfo {

	private String total;
	private List<TaxInvoiceBalanceInfo> list;
	
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public List<TaxInvoiceBalanceInfo> getList() {
		return list;
	}

	/**
	 * Serializable on its own, since a static nested class does not inherit that from BaseInfo;
	 * its string fields serialize as they are.
	 */
	public static class TaxInvoiceBalanceInfo implements Serializable {
		
		//发票名称
		private String FP_MC;
		//发票起号
		private String FPQH;
		//发票止号
		private String FPZH;
		//发票本数
		private String FPBS;
		
		public String getFP_MC() {
			return FP_MC;
		}
		public String getFPQH() {
			return FPQH;
		}
		public String getFPZH() {
			return FPZH;
		}
		public String getFPBS() {
			return FPBS;
		}
	}
}
