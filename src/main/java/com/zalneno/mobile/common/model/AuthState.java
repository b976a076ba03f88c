/*
 * Login status that exposes only a status code string; the class has no setter.
 */
package com.zalneno.mobile.common.model;

/**
 * 登录状态, statusCode为9001时会话已超时
 */
public class AuthState {
	private String statusCode;

	public String getStatusCode() {
		return statusCode;
	}
}
