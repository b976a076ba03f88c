package com.zalneno.mobile.common.analysis.objects;

/**
 * 统计数据上传结果: flag为true表示服务器已接收
 */
public class MyMessage {
	private boolean flag;
	private String msg;

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
