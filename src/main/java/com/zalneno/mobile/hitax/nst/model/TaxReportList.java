/*
 * Keeps three lists of TaxDeclarationInfo (fwy, jtysy, yle) and three Calendar fields, each set
 * and read through its own accessor pair. Nothing links a list to a timestamp, so a caller that
 * replaces one list must update whichever time it tracks itself.
 */
package com.zalneno.mobile.hitax.nst.model;

import java.util.Calendar;
import java.util.List;

public class TaxReportList extends BaseInfo {
	public Calendar getLastUpdateFWYtime() {
		return lastUpdateFWYtime;
	}
	/**
	 * Stores the given Calendar reference without copying. Later changes the caller makes to that
	 * object show up here, and the other two time setters behave the same way.
	 */
	public void setLastUpdateFWYtime(Calendar lastUpdateFWYtime) {
		this.lastUpdateFWYtime = lastUpdateFWYtime;
	}
	public Calendar getLastUpdateJTYSYTime() {
		return lastUpdateJTYSYTime;
	}
	public void setLastUpdateJTYSYTime(Calendar lastUpdateJTYSYTime) {
		this.lastUpdateJTYSYTime = lastUpdateJTYSYTime;
	}
	public Calendar getLastUpdateYLYTime() {
		return lastUpdateYLYTime;
	}
	public void setLastUpdateYLYTime(Calendar lastUpdateYLYTime) {
		this.lastUpdateYLYTime = lastUpdateYLYTime;
	}
	private Calendar lastUpdateYLYTime;
	private Calendar lastUpdateJTYSYTime;
	private Calendar lastUpdateFWYtime;

	private List<TaxDeclarationInfo> fwy;
	private List<TaxDeclarationInfo> jtysy;
	private List<TaxDeclarationInfo> yle;
	public List<TaxDeclarationInfo> getFwy() {
		return fwy;
	}
	public void setFwy(List<TaxDeclarationInfo> fwy) {
		this.fwy = fwy;
	}

	public List<TaxDeclarationInfo> getJtysy() {
		return jtysy;
	}
	public void setJtysy(List<TaxDeclarationInfo> jtysy) {
		this.jtysy = jtysy;
	}
	public List<TaxDeclarationInfo> getYle() {
		return yle;
	}
	public void setYle(List<TaxDeclarationInfo> yle) {
		this.yle = yle;
	}



}
