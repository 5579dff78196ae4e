/*
 * Queues two PvE level requests to the BossBattle service: one for the player's unlock state and
 * one for a single level's info. Both send the command name, the user id and the session id, and
 * the second also adds the level id lid.
 */
package com.calvitor.fa.application.client.rpc.interfaces;

import com.calvitor.fa.application.client.rpc.RpcClient.RpcCall;
import com.calvitor.fa.application.client.rpc.RpcCommands;
import com.calvitor.fa.application.client.rpc.RpcInterface;

public class RpcLevel extends RpcInterface {
	public void loadPveLevelUnlockInfo(long userid) {
		RpcCall call = new RpcCall();
		call.command = RpcCommands.RPC_LEVEL_LOAD_PVE_LEVEL_UN_LOCK_INFO;
		call.arguments = new Object[] { call.command, userid, getRpcClient().getSessionId() };
		getRpcClient().addRpcCall(call);
	}

	public void sendGetPveLevelInfoRequest(long userid, int lid) {
		RpcCall call = new RpcCall();
		call.command = RpcCommands.RPC_LEVEL_GET_PVE_LEVEL_INFO;
		call.arguments = new Object[] { call.command, userid, getRpcClient().getSessionId(), lid };
		getRpcClient().addRpcCall(call);
	}
}
