/*
 * Result of NetworkUitlity.post; flag starts false, so every failed or unconfirmed upload reads as
 * not accepted.
 */
package com.zalneno.mobile.common.analysis.objects;

/**
 * 统计数据上传结果: flag为true表示服务器已接收
 */
public class MyMessage {
	private boolean flag;

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
