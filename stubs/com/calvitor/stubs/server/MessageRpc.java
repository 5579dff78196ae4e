// Stand-in for the game's server: Message.ping and Message.activityNotice2.
package com.calvitor.stubs.server;

import org.json.JSONException;
import org.json.JSONObject;

public final class MessageRpc {
	private MessageRpc() {
	}

	static void register(GameServer server) {
		server.register("Message.ping", MessageRpc::ping);
		server.register("Message.activityNotice2", MessageRpc::activityNotice);
	}

	/** [client seconds]: both clocks, so the client learns the offset. */
	static JSONObject ping(RpcRequest request) throws JSONException {
		return new JSONObject()
				.put("clientTime", request.args.getLong(0))
				.put("serverTime", System.currentTimeMillis() / 1000);
	}

	/** [language]: a notice for every activity that has not ended. */
	static JSONObject activityNotice(RpcRequest request) throws JSONException {
		return new JSONObject().put("noticeInfos", request.server.activities().noticeInfos());
	}
}
