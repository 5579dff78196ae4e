// Stand-in for the game's server: Package.getPackageContents and Buff.loadBuffItemList.
package com.calvitor.stubs.server;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PackageRpc {
	private PackageRpc() {
	}

	static void register(GameServer server) {
		server.register("Package.getPackageContents", PackageRpc::getPackageContents);
		server.register("Buff.loadBuffItemList", PackageRpc::loadBuffItemList);
	}

	/** Equipment and weapons with strength, endurance and gear score; battle items with count. */
	static JSONObject getPackageContents(RpcRequest request) throws JSONException {
		JSONArray content = new JSONArray();
		for (PlayerState.PackageItem item : request.player.items) {
			JSONObject entry = new JSONObject()
					.put("type", item.type)
					.put("id", item.id)
					.put("ugid", item.ugid)
					.put("equiped", item.equipped ? 1 : 0);
			if (item.type == 3) {
				entry.put("count", item.count);
			} else {
				entry.put("strength", item.strength).put("endurance", item.endurance).put("gs", item.gs);
			}
			content.put(entry);
		}
		return new JSONObject().put("packageContent", content);
	}

	/** The buffs still running, with the seconds they have left. */
	static JSONObject loadBuffItemList(RpcRequest request) throws JSONException {
		long now = System.currentTimeMillis();
		JSONArray buffs = new JSONArray();
		for (Map.Entry<Integer, Long> buff : request.player.buffs.entrySet()) {
			if (buff.getValue() > now) {
				buffs.put(new JSONObject()
						.put("type", buff.getKey())
						.put("remainTime", (buff.getValue() - now) / 1000));
			}
		}
		return new JSONObject().put("buffList", buffs);
	}
}
