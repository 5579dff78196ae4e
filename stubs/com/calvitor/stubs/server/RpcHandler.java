// Stand-in for the game's server: one RPC method, as GameServer dispatches it.
package com.calvitor.stubs.server;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers one command. The returned object is the reply's child (GameServer adds "errCode":0); throw
 * {@link RpcError} to answer an error code instead.
 */
public interface RpcHandler {
	JSONObject handle(RpcRequest request) throws JSONException;
}
