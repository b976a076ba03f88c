/*
 * Holds the nested TaxDZFInfo record type: levy item, period bounds, amount and processing status
 * as strings.
 */
package com.zalneno.mobile.hitax.nst.model;

public class TaxDZFResult extends BaseInfo {

	/**
	 * Static nested and not a BaseInfo, so each entry has no return code of its own.
	 */
	public static class TaxDZFInfo {
		
		//征收项目名称
		private String ZSXM_MC;
		//所属税期起
		private String SSSQ_Q;
		//所属税期止
		private String SSSQ_Z;
		//金额
		private String JE;
		//税款处理状态名称
		private String SKCZZT_MC;
		
		public String getZSXM_MC() {
			return ZSXM_MC;
		}
		public String getSSSQ_Q() {
			return SSSQ_Q;
		}
		public String getSSSQ_Z() {
			return SSSQ_Z;
		}
		public String getJE() {
			return JE;
		}
		public String getSKCZZT_MC() {
			return SKCZZT_MC;
		}
	}
}
