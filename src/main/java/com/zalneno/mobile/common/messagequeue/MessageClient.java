package com.zalneno.mobile.common.messagequeue;

public class MessageClient {

	public static final int UICLIENT = 0;
	public static final int LOGICCLIENT = UICLIENT + 1;
	
	private int clientType;
	
	public MessageClient(int clientType){
		this.clientType = clientType;
	}
	
	public int getClientType() {
		return clientType;
	}

	/**
	 * This base version accepts nothing: returning 0, which is COMMAND_CONTINUE, lets
	 * MessageManager offer the command to later clients.
	 */
	public int postMessage(Command cmd){
		return 0;
	}
	
	public int revocationMessage(Command cmd){
		return 0;
	}
}
