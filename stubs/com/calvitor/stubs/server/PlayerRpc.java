// Stand-in for the game's server: Player.setPlayerGender and Player.updatePlayerName.
package com.calvitor.stubs.server;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlayerRpc {
	private PlayerRpc() {
	}

	static void register(GameServer server) {
		server.register("Player.setPlayerGender", PlayerRpc::setPlayerGender);
		server.register("Player.updatePlayerName", PlayerRpc::updatePlayerName);
	}

	/** [gender 1 or 2]. */
	static JSONObject setPlayerGender(RpcRequest request) throws JSONException {
		request.player.gender = request.args.getInt(0);
		return new JSONObject();
	}

	/** [name]. */
	static JSONObject updatePlayerName(RpcRequest request) throws JSONException {
		request.player.name = request.args.getString(0);
		return new JSONObject();
	}
}
