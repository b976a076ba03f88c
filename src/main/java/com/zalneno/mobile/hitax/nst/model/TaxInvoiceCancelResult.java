/*
 * Invoice cancellation response: a total with a setter and a list of rows with invoice name,
 * number range, cancel date and amount.
 */
package com.zalneno.mobile.hitax.nst.model;

import java.io.Serializable;
import java.util.List;

/**
 * 发票缴销
 */
public class TaxInvoiceCancelResult extends BaseInfo {

	private String total;
	private List<TaxInvoiceCancelInfo> list;
	
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public List<TaxInvoiceCancelInfo> getList() {
		return list;
	}

	/**
	 * Serializable itself because a static nested class gains nothing from the outer class
	 * implementing it.
	 */
	public static class TaxInvoiceCancelInfo implements Serializable {
		
		//发票名称
		private String FP_MC;
		//起始号码
		private String QSHM;
		//终止号码
		private String ZZHM;
		//缴销日期
		private String YJXRQ;
		//缴销金额
		private String YJXJE;
		
		public String getFP_MC() {
			return FP_MC;
		}
		public String getQSHM() {
			return QSHM;
		}
		public String getZZHM() {
			return ZZHM;
		}
		public String getYJXRQ() {
			return YJXRQ;
		}
		/**
		 * Date and amount are the only settable fields, so a row's displayed values can be
		 * rewritten in place.
		 */
		public void setYJXRQ(String yJXRQ) {
			YJXRQ = yJXRQ;
		}
		public String getYJXJE() {
			return YJXJE;
		}
		public void setYJXJE(String yJXJE) {
			YJXJE = yJXJE;
		}
	}
}
