/*
 * Reply model with no body field, so only rtnCode and rtnMsg of the nested Head can be read.
 */
package com.zalneno.mobile.common.model;

/**
 * 返回报文{head:{rtnCode,rtnMsg},body:{...}}的报文头
 */
public class Response {
	private Head head;

	public Head getHead() {
		return head;
	}

	public static class Head {
		private String rtnCode;
		private String rtnMsg;

		public String getRtnCode() {
			return rtnCode;
		}

		public String getRtnMsg() {
			return rtnMsg;
		}
	}
}
