/*
 * Plain message object that carries an id, a type, an exception type and a payload from sender to
 * receiver.
 */
package com.zalneno.mobile.common.messagequeue;

import com.zalneno.mobile.common.app.CommonConstants;

/**
 * 经MessageManager分发的消息. exceptionType为-1表示没有异常
 */
public class Command {
	private int commandId;
	private int commandType;
	/**
	 * Starts as CommonConstants.TYPE_NO_EXCEPTION, so only senders that hit an error need to set
	 * it; DialogUtil.alert(Context, int) maps the other TYPE_* values to messages.
	 */
	private int exceptionType = CommonConstants.TYPE_NO_EXCEPTION;
	private Object commandData;

	public int getCommandId() {
		return commandId;
	}

	public void setCommandId(int commandId) {
		this.commandId = commandId;
	}

	public int getCommandType() {
		return commandType;
	}

	public void setCommandType(int commandType) {
		this.commandType = commandType;
	}

	public int getExceptionType() {
		return exceptionType;
	}

	public void setExceptionType(int exceptionType) {
		this.exceptionType = exceptionType;
	}

	/**
	 * The payload is untyped, so the receiver must cast it.
	 */
	public Object getCommandData() {
		return commandData;
	}

	public void setCommandData(Object commandData) {
		this.commandData = commandData;
	}
}
