/*
 * Request object with a single write-only client version field.
 */
package com.zalneno.mobile.common.model;

/**
 * 版本检查请求
 */
public class VersionCheckReq {
	private String clientVersion;

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}
}
