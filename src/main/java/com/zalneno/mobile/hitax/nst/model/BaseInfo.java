/*
 * Base response bean: a return code and message, plus three checks that compare the code against
 * NstConstants values.
 */
package com.zalneno.mobile.hitax.nst.model;

import com.zalneno.mobile.hitax.nst.NstConstants;

import java.io.Serializable;

/**
 * 报文body的公共部分：返回码与返回信息，所有业务bean都继承它。
 * The checks read the code through getRtnCode(), so a subclass that overrides it is judged by its
 * own value. A missing code is none of the three states.
 */
public class BaseInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	//返回码
	protected String rtnCode;
	//返回信息
	private String rtnMsg;
	
	public String getRtnCode() {
		return rtnCode;
	}
	public void setRtnCode(String rtnCode) {
		this.rtnCode = rtnCode;
	}
	public String getRtnMsg() {
		return rtnMsg;
	}
	
	/**
	 * 服务异常
	 */
	public boolean hasException() {
		// The constant is the receiver, so a null code returns false instead of throwing; the same
		// holds for the two checks below.
		return NstConstants.RTN_CODE_EXCEPTION.equals(getRtnCode());
	}
	/**
	 * 无数据
	 */
	public boolean isEmptyData() {
		return NstConstants.RTN_CODE_NO_DATA.equals(getRtnCode());
	}
	/**
	 * 会话超时
	 */
	public boolean hasSessionTimeout() {
		return NstConstants.RTN_CODE_SESSION_TIMEOUT.equals(getRtnCode());
	}
}
