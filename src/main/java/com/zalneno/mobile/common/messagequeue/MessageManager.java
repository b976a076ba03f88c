/*
 * Routes commands to registered clients through one static, shared list guarded by the class lock.
 * postMessage offers a command only to clients whose type matches the command's type.
 * revocationMessage offers it to every client. Both walk the clients in registration order and
 * stop at the first one that answers COMMAND_SUCESS. An exception thrown by a client is logged and
 * ends delivery for the remaining clients.
 */
package com.zalneno.mobile.common.messagequeue;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MessageManager {
	private static List<MessageClient> clientList = new ArrayList<MessageClient>();

	
	
	/**
	 * Returns the shared list itself rather than a copy, and takes no lock, so any change made
	 * through it alters who receives later commands.
	 */
	public static List<MessageClient> getClientList() {
		return clientList;
	}

	public static final int COMMAND_CONTINUE = 0;
	public static final int COMMAND_SUCESS = COMMAND_CONTINUE + 1;
	
	
	public static synchronized void registerClient(MessageClient client){
		Log.i("MessageManager ",Thread.currentThread().getName() + " registerClient");
		// A client that is already registered, as judged by equals, is not added a second time, so
		// one client is never offered the same command twice.
		if (!clientList.contains(client)){
			clientList.add(client);
		}
		
	}
	
	public synchronized static void removeClient(MessageClient client){
		if (clientList != null && clientList.contains(client)){
			clientList.remove(client);
		}
	}
	
	public static void postMessage(Command cmd){
		try {
			synchronized (MessageManager.class) {
				// Delivery runs on a copy because the lock is reentrant, so a client may register
				// or remove clients from inside postMessage without breaking this loop.
				ArrayList<MessageClient> tmpClientList = new ArrayList<MessageClient>(clientList);
				for (MessageClient client : tmpClientList){
					if (client != null){
						if (client.getClientType() == cmd.getCommandType()){
							int result = client.postMessage(cmd);
							if (result == COMMAND_SUCESS){
								break;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e("MessageManager.postMessage", e.toString());
			e.printStackTrace();
		}

		
	}
	
	public static synchronized void revocationMessage(Command cmd){
		try {
			// Unlike postMessage, every non-null client is offered the revocation whatever its
			// type. Like postMessage, it iterates over a snapshot.
			for (MessageClient client : new ArrayList<MessageClient>(clientList)){
				if (client != null){
					int result = client.revocationMessage(cmd);
					if (result == COMMAND_SUCESS){
						break;
					}
				}

			}
		} catch (Exception e) {
			Log.e("MessageManager.revocationMessage", e.toString());

		}
	
	
	}
	
}
