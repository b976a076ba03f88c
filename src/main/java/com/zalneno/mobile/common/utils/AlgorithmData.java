/*
 * Mutable holder passed to Algorithm3DES: set the key and either plain or cipher text, call
 * encryptMode or decryptMode, then read the other field.
 */
package com.zalneno.mobile.common.utils;

/**
 * 3DES加解密数据: dataMing明文, dataMi密文, key密钥
 */
public class AlgorithmData {
	private String dataMing;
	private String dataMi;
	private String key;
	/**
	 * Defaults to false, so decryption failures are silent unless this is enabled.
	 */
	private boolean doDisplay;

	public String getDataMing() {
		return dataMing;
	}

	public void setDataMing(String dataMing) {
		this.dataMing = dataMing;
	}

	public String getDataMi() {
		return dataMi;
	}

	public void setDataMi(String dataMi) {
		this.dataMi = dataMi;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public boolean isDoDisplay() {
		return doDisplay;
	}

	/**
	 * 解密失败时是否输出错误信息
	 */
	public void setDoDisplay(boolean doDisplay) {
		this.doDisplay = doDisplay;
	}
}
