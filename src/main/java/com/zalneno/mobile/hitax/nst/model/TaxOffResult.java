/*
 * Holds a list of TaxOffInfo entries and a total string, both set and read as given, with no link
 * between the total and the list's size. TaxOffInfo is a static nested class, so entries can be
 * created without an enclosing TaxOffResult. It implements Serializable directly instead of
 * extending BaseInfo as the outer class does. Each of its fields is a string with a plain getter
 * and setter. Fields sharing a stem, such as JMYY_DM and JMYY_MC, are set separately, so nothing
 * keeps such a pair in step.
 */
package com.zalneno.mobile.hitax.nst.model;

import java.io.Serializable;
import java.util.List;

public class TaxOffResult  extends BaseInfo {
	private String total;
	private List<TaxOffInfo> list;
	
	
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public List<TaxOffInfo> getList() {
		return list;
	}
	public void setList(List<TaxOffInfo> list) {
		this.list = list;
	}


	/**
	 * No serialVersionUID is declared, so the JVM computes one from the class's structure. Adding,
	 * removing or renaming a field changes that value, and instances serialized before the change
	 * then fail to deserialize.
	 */
	public static class TaxOffInfo implements Serializable {
		
		private String JMZL_DM;
		/**
		 * Kept as text; any arithmetic must parse it first, and null or empty values pass through
		 * unchanged.
		 */
		private String JMSE;
		private String JMYY_MC;
    	private String JMYY_DM;
    	/**
    	 * JMYXQ_Q and JMYXQ_Z are independent strings; neither setter looks at the other, and
    	 * nothing here parses or compares them.
    	 */
    	private String JMYXQ_Q;
    	private String JMYXQ_Z;
    	private String ZSXM_MC;
    	private String ZSPM_MC;
    	private String ZQJMFS_MC;
    	private String ZSXM_DM;
    	private String ZSPM_DM;
    	private String ZQJMFS_DM;
    	private String WSJMXH;
    	
		public String getJMYY_MC() {
			return JMYY_MC;
		}
		public void setJMYY_MC(String jMYY_MC) {
			JMYY_MC = jMYY_MC;
		}
		public String getZSXM_MC() {
			return ZSXM_MC;
		}
		public void setZSXM_MC(String zSXM_MC) {
			ZSXM_MC = zSXM_MC;
		}
		public String getZSPM_MC() {
			return ZSPM_MC;
		}
		public void setZSPM_MC(String zSPM_MC) {
			ZSPM_MC = zSPM_MC;
		}
		public String getZQJMFS_MC() {
			return ZQJMFS_MC;
		}
		public void setZQJMFS_MC(String zQJMFS_MC) {
			ZQJMFS_MC = zQJMFS_MC;
		}
		public String getZSXM_DM() {
			return ZSXM_DM;
		}
		public void setZSXM_DM(String zSXM_DM) {
			ZSXM_DM = zSXM_DM;
		}
		public String getZSPM_DM() {
			return ZSPM_DM;
		}
		public void setZSPM_DM(String zSPM_DM) {
			ZSPM_DM = zSPM_DM;
		}
		public String getZQJMFS_DM() {
			return ZQJMFS_DM;
		}
		public void setZQJMFS_DM(String zQJMFS_DM) {
			ZQJMFS_DM = zQJMFS_DM;
		}
		public String getJMYXQ_Q() {
			return JMYXQ_Q;
		}
		public void setJMYXQ_Q(String jMYXQ_Q) {
			JMYXQ_Q = jMYXQ_Q;
		}
		public String getJMYXQ_Z() {
			return JMYXQ_Z;
		}
		public void setJMYXQ_Z(String jMYXQ_Z) {
			JMYXQ_Z = jMYXQ_Z;
		}
		public String getJMZL_DM() {
			return JMZL_DM;
		}
		public void setJMZL_DM(String jMZL_DM) {
			JMZL_DM = jMZL_DM;
		}
		public String getJMSE() {
			return JMSE;
		}
		public void setJMSE(String jMSE) {
			JMSE = jMSE;
		}
		public String getJMYY_DM() {
			return JMYY_DM;
		}
		public void setJMYY_DM(String jMYY_DM) {
			JMYY_DM = jMYY_DM;
		}
		public String getWSJMXH() {
			return WSJMXH;
		}
		public void setWSJMXH(String wSJMXH) {
			WSJMXH = wSJMXH;
		}
		
	}
	
}
