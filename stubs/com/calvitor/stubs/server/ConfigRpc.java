// Stand-in for the game's server: LoadData.loadConfigRevisionData.
package com.calvitor.stubs.server;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigRpc {
	private ConfigRpc() {
	}

	static void register(GameServer server) {
		server.register("LoadData.loadConfigRevisionData", ConfigRpc::loadConfigRevisionData);
	}

	/** [client's data version]: the server's version and the rows added since the bundled one. */
	static JSONObject loadConfigRevisionData(RpcRequest request) throws JSONException {
		ServerConfig config = request.server.config();
		JSONObject datas = new JSONObject();
		if (request.args.getInt(0) < config.dataVersion()) {
			datas.put("cfg_resource_url", request.server.downloads().resourceRows());
		}
		return new JSONObject().put("dataVersion", config.dataVersion()).put("datas", datas);
	}
}
