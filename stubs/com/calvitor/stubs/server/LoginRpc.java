// Stand-in for the game's server: Login.processLogin and Server.selectServer.
package com.calvitor.stubs.server;

import com.calvitor.fa.application.client.ErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginRpc {
	private LoginRpc() {
	}

	static void register(GameServer server) {
		server.registerWithoutSession("Login.processLogin", LoginRpc::processLogin);
		server.register("Server.selectServer", LoginRpc::selectServer);
	}

	/**
	 * [loginType, passport, password]: an unknown passport gets a new account, with the tutorial's
	 * weapon in its package ({@link NewGuideRpc}).
	 */
	static JSONObject processLogin(RpcRequest request) throws JSONException {
		String passport = request.args.getString(1);
		String password = request.args.getString(2);
		Players players = request.server.players();
		PlayerState player = players.byPassport(passport);
		if (player == null) {
			player = players.create(passport, password);
			player.addItem(request.server.config(), 2, NewGuideRpc.GUIDE_WEAPON);
		} else if (!player.password.equals(password)) {
			throw new RpcError(ErrorCode.ILLEGAL_REQUEST);
		}
		request.player = player;
		return new JSONObject()
				.put("sessionid", players.newSession(player))
				.put("serverTime", System.currentTimeMillis() / 1000)
				.put("versionCur", request.server.versionCur())
				.put("packageName", request.server.packageName())
				.put("server", request.server.host())
				.put("port", request.server.socketPort())
				.put("dataVersion", request.server.config().dataVersion())
				.put("userinfo", player.userinfo());
	}

	/** [1]: the socket server's address. */
	static JSONObject selectServer(RpcRequest request) throws JSONException {
		return new JSONObject().put("server", request.server.host()).put("port", request.server.socketPort());
	}
}
