/*
 * Queues a request for configuration revision data. It sends the user id, the session id and the
 * data version that ConfigManager holds at the moment the call is built.
 */
package com.calvitor.fa.application.client.rpc.interfaces;

import com.calvitor.fa.application.client.rpc.RpcClient.RpcCall;
import com.calvitor.fa.application.client.rpc.RpcCommands;
import com.calvitor.fa.application.client.rpc.RpcInterface;
import com.calvitor.fa.application.model.config.ConfigManager;

public class RpcConfigData extends RpcInterface {
	public static final int LOCALE_ENGLISH = 1;
	public static final int LOCALE_CHINESE = 2;
	public static final int LOCALE_KOREAN = 3;

	/**
	 * The version is read once, when the call is built, so the request reports whatever version
	 * was loaded at that time.
	 */
	public void loadConfigRevisionData(long userId){
		RpcCall call = new RpcCall();
		call.command = RpcCommands.RPC_CONFIG_GET_CONFIG_DATA;
		call.arguments = new Object[] { call.command, userId, getRpcClient().getSessionId(), ConfigManager.getInstance().getDataVersion()};
		getRpcClient().addRpcCall(call);
	}
}
