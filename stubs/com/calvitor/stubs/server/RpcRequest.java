// Stand-in for the game's server: one call as a handler sees it.
package com.calvitor.stubs.server;

import org.json.JSONArray;

public class RpcRequest {
	public final GameServer server;
	public final String command;
	/** The arguments after user id and session id; for Login.processLogin all of them. */
	public final JSONArray args;
	/** The caller; null for Login.processLogin until its handler sets it. */
	public PlayerState player;

	public RpcRequest(GameServer server, String command, JSONArray args, PlayerState player) {
		this.server = server;
		this.command = command;
		this.args = args;
		this.player = player;
	}
}
