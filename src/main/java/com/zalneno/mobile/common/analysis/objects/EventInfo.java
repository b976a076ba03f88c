/*
 * Holds the details of one business call. It is passed to MaasAgent.onEvent, and Gson serializes
 * its private fields into the eventInfo entry of the record. The class has setters only.
 */
package com.zalneno.mobile.common.analysis.objects;

/**
 * 业务事件详情: 请求内容, 起止时间, 耗时(毫秒), 返回内容和结果
 */
public class EventInfo {
	private String reqContent;
	private String startTime;
	private String endTime;
	private String duration;
	private String resContent;
	private String result;

	/**
	 * The request content is fixed at construction; the other fields are filled through setters as
	 * the call progresses.
	 */
	public EventInfo(String reqContent) {
		this.reqContent = reqContent;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setResContent(String resContent) {
		this.resContent = resContent;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
