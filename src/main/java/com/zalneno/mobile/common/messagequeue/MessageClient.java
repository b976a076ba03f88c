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
	 * This base version accepts nothing: returning COMMAND_CONTINUE lets MessageManager offer the
	 * command to later clients.
	 */
	public int postMessage(Command cmd){
		return MessageManager.COMMAND_CONTINUE;
	}
	
	public int revocationMessage(Command cmd){
		return MessageManager.COMMAND_CONTINUE;
	}
}
