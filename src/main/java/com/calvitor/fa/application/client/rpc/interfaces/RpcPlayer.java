/*
 * Queues player requests: loading several players' info from an array of ids, setting gender,
 * renaming and editing level. Each sends the command name, the user id and the session id, then
 * its own value.
 */
package com.calvitor.fa.application.client.rpc.interfaces;

import com.calvitor.fa.application.client.rpc.RpcClient.RpcCall;
import com.calvitor.fa.application.client.rpc.RpcCommands;
import com.calvitor.fa.application.client.rpc.RpcInterface;

public class RpcPlayer extends RpcInterface {
   
	/**
	 * userId identifies the caller's session, while the whole userIds array is sent as a single
	 * argument naming the players to load.
	 */
	public void loadPlayersInfo(long userId, long[] userIds) {
		RpcCall call = new RpcCall();
		call.command = RpcCommands.RPC_PLAYER_LOAD_OTHER_PLAYERS_INFO;
		call.arguments = new Object[]{call.command , userId, getRpcClient().getSessionId(), userIds};

        StringBuffer userIdBuffer = new StringBuffer();
        for (int i = 0; i < userIds.length; i++) {
            userIdBuffer.append(userIds[i] + ",");
        }
		getRpcClient().addRpcCall(call);
	}

	public void setPlayerGender(long userId, int gender) {
		RpcCall call = new RpcCall();
		call.command = RpcCommands.RPC_PLAYER_SET_GENDER;
		call.arguments = new Object[]{call.command , userId, getRpcClient().getSessionId(), gender};
		getRpcClient().addRpcCall(call);
	}
	
	public void updatePlayerName(long userId, String name) {
		RpcCall call = new RpcCall();
		call.command = RpcCommands.RPC_PLAYER_UPDATE_NAME;
		call.arguments = new Object[]{call.command , userId, getRpcClient().getSessionId(), name};
        getRpcClient().addRpcCall(call);
	}

	/**
	 * level is sent as given; nothing in this method limits its range.
	 */
	public void editPlayerLevel(long userId, int level) {
		RpcCall call = new RpcCall();
		call.command = RpcCommands.RPC_PLAYER_EDIT_LEVEL;
		call.arguments = new Object[]{call.command, userId, getRpcClient().getSessionId(), level};
		getRpcClient().addRpcCall(call);
	}
}
