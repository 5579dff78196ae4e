// Stand-in for the game's server: BossBattle.loadPveLevelUnlockInfo, BossBattle.getPveLevelInfo.
package com.calvitor.stubs.server;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PveRpc {
	private PveRpc() {
	}

	static void register(GameServer server) {
		server.register("BossBattle.loadPveLevelUnlockInfo", PveRpc::loadPveLevelUnlockInfo);
		server.register("BossBattle.getPveLevelInfo", PveRpc::getPveLevelInfo);
	}

	/** The player's open (1) and passed (2) levels with the seconds left of their cooldown. */
	static JSONObject loadPveLevelUnlockInfo(RpcRequest request) throws JSONException {
		long now = System.currentTimeMillis();
		JSONArray lids = new JSONArray();
		for (Map.Entry<Integer, Integer> level : request.player.pveLevels.entrySet()) {
			Long cooldownEnd = request.player.pveCooldowns.get(level.getKey());
			long cdTime = cooldownEnd == null ? 0 : Math.max(0, (cooldownEnd - now) / 1000);
			lids.put(new JSONObject()
					.put("lid", level.getKey())
					.put("state", level.getValue())
					.put("cdTime", cdTime));
		}
		return new JSONObject().put("lids", lids);
	}

	/** After a boss battle: the seconds left of the level's cooldown (args: lid). */
	static JSONObject getPveLevelInfo(RpcRequest request) throws JSONException {
		Long cooldownEnd = request.player.pveCooldowns.get(request.args.getInt(0));
		long cdTime = cooldownEnd == null ? 0 : Math.max(0, (cooldownEnd - System.currentTimeMillis()) / 1000);
		return new JSONObject().put("cdTime", cdTime);
	}
}
