/*
 * Queues two friend queries, one for the full friend list and one for pending request ids. Each
 * sends only the command name, the user id and the session id, and returns nothing once the call
 * is queued.
 */
package com.calvitor.fa.application.client.rpc.interfaces;

import com.calvitor.fa.application.client.rpc.RpcClient.RpcCall;
import com.calvitor.fa.application.client.rpc.RpcCommands;
import com.calvitor.fa.application.client.rpc.RpcInterface;

public class RpcFriend extends RpcInterface {

	public void getAllFriends(long userId) {
		RpcCall call = new RpcCall();
		call.command = RpcCommands.RPC_FRIEND_GET_ALL;
		call.arguments = new Object[]{call.command, userId, getRpcClient().getSessionId()};
		getRpcClient().addRpcCall(call);
	}

	public void getRequestIds(long userId) {
		RpcCall call = new RpcCall();
		call.command = RpcCommands.RPC_FRIEND_GET_REQUEST_IDS;
		call.arguments = new Object[]{call.command, userId, getRpcClient().getSessionId()};
		getRpcClient().addRpcCall(call);
	}
}
