// Stand-in for the game's server: Player.setPlayerGender, Player.updatePlayerName and Player.loadOtherPlayersInfo.
package com.calvitor.stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PlayerRpc {
	private PlayerRpc() {
	}

	static void register(GameServer server) {
		server.register("Player.setPlayerGender", PlayerRpc::setPlayerGender);
		server.register("Player.updatePlayerName", PlayerRpc::updatePlayerName);
		server.register("Player.loadOtherPlayersInfo", PlayerRpc::loadOtherPlayersInfo);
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

	/** [[userid…]]: each known player's base stats and what he has equipped (position 1 = weapon). */
	static JSONObject loadOtherPlayersInfo(RpcRequest request) throws JSONException {
		JSONArray ids = request.args.getJSONArray(0);
		JSONArray userinfos = new JSONArray();
		for (int i = 0; i < ids.length(); i++) {
			PlayerState other = request.server.players().byId(ids.getLong(i));
			if (other == null) {
				continue;
			}
			JSONArray equipments = new JSONArray();
			for (PlayerState.PackageItem item : other.items) {
				if (item.equipped && item.type != 3) {
					JSONObject row = request.server.config().row(item.type == 1 ? "cfg_equipments" : "cfg_weapons",
							item.id);
					equipments.put(new JSONObject()
							.put("position", row.optInt("position"))
							.put("id", item.id)
							.put("strength", item.strength)
							.put("ugid", item.ugid)
							.put("endurance", item.endurance));
				}
			}
			userinfos.put(new JSONObject()
					.put("userid", other.userid)
					.put("userName", other.name)
					.put("gender", other.gender)
					.put("userLevel", other.level)
					.put("userExp", other.exp)
					.put("hp", other.hp)
					.put("attack", other.attack)
					.put("defence", other.defence)
					.put("critical", other.critical)
					.put("equipments", equipments));
		}
		return new JSONObject().put("userinfos", userinfos);
	}
}
