// Stand-in for the game's server: Mall.getEquipmentList.
package com.calvitor.stubs.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Mall shows six weapons or pieces of equipment, drawn from the config's priced rows up to a few
 * levels above the player, and draws new ones every hour or for crystals.
 */
public final class MallRpc {
	public static final int SLOTS = 6;
	public static final int LEVELS_AHEAD = 4;
	public static final long REFRESH_MILLIS = 3600 * 1000;
	public static final int REFRESH_CRYSTALS = 10;

	private MallRpc() {
	}

	static void register(GameServer server) {
		server.register("Mall.getEquipmentList", MallRpc::getEquipmentList);
	}

	/** The offers, the seconds until they change and what changing them now costs. */
	static JSONObject getEquipmentList(RpcRequest request) throws JSONException {
		PlayerState player = request.player;
		long now = System.currentTimeMillis();
		if (player.mallOffers.isEmpty() || now >= player.mallRefreshAt) {
			draw(player, request.server.config(), now);
		}
		return new JSONObject()
				.put("timeElapse", (player.mallRefreshAt - now) / 1000)
				.put("needCrystal", REFRESH_CRYSTALS)
				.put("itemList", new JSONArray(player.mallOffers));
	}

	/** New offers; curType 0 sells for coins, 1 for crystals. */
	static void draw(PlayerState player, ServerConfig config, long now) throws JSONException {
		List<JSONObject> candidates = new ArrayList<JSONObject>();
		addCandidates(candidates, config, "cfg_weapons", "wid", 2, player.level);
		addCandidates(candidates, config, "cfg_equipments", "eid", 1, player.level);
		Random random = new Random(player.userid * 31 + player.mallRefreshes++);
		Collections.shuffle(candidates, random);
		player.mallOffers.clear();
		for (JSONObject offer : candidates.subList(0, Math.min(SLOTS, candidates.size()))) {
			player.mallOffers.add(offer.put("curType", random.nextInt(3) == 0 ? 1 : 0));
		}
		player.mallRefreshAt = now + REFRESH_MILLIS;
	}

	private static void addCandidates(List<JSONObject> candidates, ServerConfig config, String table,
			String idColumn, int type, int level) throws JSONException {
		for (JSONObject row : config.rows(table)) {
			if (row.getInt("coins") > 0 && row.getInt("needLevel") <= level + LEVELS_AHEAD) {
				candidates.add(new JSONObject().put("type", type).put("id", row.getInt(idColumn)));
			}
		}
	}
}
