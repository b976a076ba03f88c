/*
 * Pairs a key string with a value object, plus an optional selection string; the object prints as
 * its value.
 */
package com.zalneno.mobile.common.model;

public class KeyPair {
    private String DM;
    private Object MC;
    private String SELECTED;
   
	@Override
	public String toString() {
		// A pair built with a null value throws NullPointerException here.
		return MC.toString();
	}

    /**
     * The value comes first and the key second, the reverse of the field order, so the arguments
     * are easy to swap by mistake.
     */
    public KeyPair(Object value,String key) {
		super();
		this.DM = key;
		this.MC = value;
	}

	public KeyPair(Object value,String key,String SELECTED){
    	this.DM = key;
    	this.MC = value;
    	this.SELECTED = SELECTED;
    }
    
    
	public String getSELECTED() {
		return SELECTED;
	}

	public void setSELECTED(String sELECTED) {
		SELECTED = sELECTED;
	}

	public String getDM() {
		return DM;
	}

	public void setDM(String dM) {
		DM = dM;
	}

	public Object getMC() {
		return MC;
	}

	public void setMC(Object mC) {
		MC = mC;
	}
    
}
