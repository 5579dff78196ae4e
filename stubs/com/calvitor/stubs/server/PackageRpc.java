// Stand-in for the game's server: the package (contents, sell, equip, strengthen) and buff items.
package com.calvitor.stubs.server;

import com.calvitor.fa.application.client.ErrorCode;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PackageRpc {
	/** equipChangeAll's keys for the equipment positions 1-6 (cfg position). */
	static final Map<String, Integer> POSITIONS = new LinkedHashMap<String, Integer>();
	static {
		POSITIONS.put("weapon", 1);
		POSITIONS.put("cloth", 2);
		POSITIONS.put("eyeglass", 3);
		POSITIONS.put("wing", 4);
		POSITIONS.put("headwear", 5);
		POSITIONS.put("ring", 6);
	}
	/** Strength 20 is the top; each level multiplies the gear score by 1.05, rounded up. */
	public static final int MAX_STRENGTH = 20;
	public static final float STRENGTH_STEP = 1.05f;
	/** cfg_action ids: strengthen, use a buff item. */
	public static final int ACTION_STRENGTHEN = 3;
	public static final int ACTION_USE_BUFF = 7;

	private PackageRpc() {
	}

	static void register(GameServer server) {
		server.register("Package.getPackageContents", PackageRpc::getPackageContents);
		server.register("Buff.loadBuffItemList", PackageRpc::loadBuffItemList);
		server.register("Package.sell", PackageRpc::sell);
		server.register("Package.equipChangeAll", PackageRpc::equipChangeAll);
		server.register("Buff.useBuffItem", PackageRpc::useBuffItem);
		server.register("Package.strengthenByCoin", request -> strengthen(request, false));
		server.register("Package.strengthenByCry", request -> strengthen(request, true));
	}

	/** The package entry with that ugid, or NOT_IN_PACK. */
	static PlayerState.PackageItem find(PlayerState player, int ugid) {
		for (PlayerState.PackageItem item : player.items) {
			if (item.ugid == ugid) {
				return item;
			}
		}
		throw new RpcError(ErrorCode.NOT_IN_PACK);
	}

	static JSONObject row(ServerConfig config, PlayerState.PackageItem item) {
		return config.row(item.type == 1 ? "cfg_equipments" : item.type == 2 ? "cfg_weapons" : "cfg_items", item.id);
	}

	/**
	 * [ugid, count, null]: count of the entry (equipment counts 1) for its config sellCoins each; an
	 * emptied entry leaves the package and its slot.
	 */
	static JSONObject sell(RpcRequest request) throws JSONException {
		PlayerState player = request.player;
		PlayerState.PackageItem item = find(player, request.args.getInt(0));
		int count = item.type == 3 ? request.args.getInt(1) : 1;
		if (count < 1 || count > item.count) {
			throw new RpcError(ErrorCode.REQUEST_PARAM_INVALID);
		}
		player.coins += row(request.server.config(), item).getInt("sellCoins") * count;
		item.count -= count;
		if (item.count == 0) {
			player.items.remove(item);
			if (player.item0 == item.ugid) {
				player.item0 = 0;
			}
			if (player.item1 == item.ugid) {
				player.item1 = 0;
			}
		}
		return new JSONObject();
	}

	/**
	 * [{weapon, cloth, eyeglass, wing, headwear, ring, item0, item1}]: what is worn in each place, by
	 * ugid (0 = nothing). Checked whole before anything changes: the entry must be in the package, fit
	 * the place (item0 a life potion, item1 a power potion) and not need a higher level.
	 */
	static JSONObject equipChangeAll(RpcRequest request) throws JSONException {
		PlayerState player = request.player;
		ServerConfig config = request.server.config();
		JSONObject wanted = request.args.getJSONObject(0);
		for (Map.Entry<String, Integer> place : POSITIONS.entrySet()) {
			int ugid = wanted.optInt(place.getKey());
			if (ugid != 0) {
				PlayerState.PackageItem item = find(player, ugid);
				JSONObject row = row(config, item);
				if (item.type == 3 || row.getInt("position") != place.getValue()) {
					throw new RpcError(ErrorCode.EQUIP_WRONG_TYPE_EQUIPMENT);
				}
				if (row.getInt("needLevel") > player.level) {
					throw new RpcError(ErrorCode.NEEDLEVEL_NOT_REACH);
				}
			}
		}
		for (int slot = 0; slot < 2; slot++) {
			int ugid = wanted.optInt("item" + slot);
			if (ugid != 0) {
				PlayerState.PackageItem item = find(player, ugid);
				if (item.type != 3 || row(config, item).getInt("type") != slot + 1) {
					throw new RpcError(ErrorCode.EQUIP_WRONG_TYPE_EQUIPMENT);
				}
			}
		}
		for (PlayerState.PackageItem item : player.items) {
			item.equipped = false;
		}
		for (String place : POSITIONS.keySet()) {
			int ugid = wanted.optInt(place);
			if (ugid != 0) {
				find(player, ugid).equipped = true;
			}
		}
		player.item0 = wanted.optInt("item0");
		player.item1 = wanted.optInt("item1");
		for (int ugid : new int[] { player.item0, player.item1 }) {
			if (ugid != 0) {
				find(player, ugid).equipped = true;
			}
		}
		return new JSONObject();
	}

	/**
	 * [ugid]: one buff item of types 3-7 starts its buff for the item's duration, replacing a running
	 * buff of that type; the reply's remainTime is in seconds.
	 */
	static JSONObject useBuffItem(RpcRequest request) throws JSONException {
		PlayerState player = request.player;
		ServerConfig config = request.server.config();
		PlayerState.PackageItem item = find(player, request.args.getInt(0));
		JSONObject row = row(config, item);
		if (item.type != 3 || row.getInt("type") < 3) {
			throw new RpcError(ErrorCode.REQUEST_PARAM_INVALID);
		}
		int duration = row.getInt("duration");
		player.buffs.put(row.getInt("type"), System.currentTimeMillis() + duration * 1000L);
		item.count--;
		if (item.count == 0) {
			player.items.remove(item);
		}
		MissionRpc.count(player, config, ACTION_USE_BUFF, item.id, 1);
		return new JSONObject().put("remainTime", duration);
	}

	/**
	 * [ugid]: one strength level up for the config's cost at the current level (cost row
	 * "needLevel_quality"), with the chance of the next level's coinRate or crystalRate per mille,
	 * drawn from the server's Random. The cost is paid either way; the reply is the strength after
	 * the try and its gear score. Only a success counts for missions.
	 */
	static JSONObject strengthen(RpcRequest request, boolean byCrystal) throws JSONException {
		PlayerState player = request.player;
		ServerConfig config = request.server.config();
		PlayerState.PackageItem item = find(player, request.args.getInt(0));
		if (item.type == 3 || item.strength >= MAX_STRENGTH) {
			throw new RpcError(ErrorCode.CAN_NOT_STRENTHEN_ITEM);
		}
		JSONObject row = row(config, item);
		JSONObject cost = config.row("cfg_equipments_strengthen_cost",
				row.getInt("needLevel") + "_" + row.getInt("quality"));
		int coins = byCrystal ? 0 : (500 + 500 * item.strength) * cost.getInt("basicCoins") / 1000;
		int crystals = byCrystal ? cost.getInt("basicCrystals") * item.strength : 0;
		if (player.coins < coins || player.crystals < crystals) {
			throw new RpcError(ErrorCode.COIN_CRYSTAL_NEED_MORE);
		}
		player.coins -= coins;
		player.crystals -= crystals;
		JSONObject rate = config.row("cfg_equipments_strengthen_rate", item.strength + 1);
		if (request.server.random().nextInt(1000) < rate.getInt(byCrystal ? "crystalRate" : "coinRate")) {
			item.strength++;
			int gs = row.getInt("gs");
			for (int level = 1; level < item.strength; level++) {
				gs = (int) Math.ceil(gs * STRENGTH_STEP);
			}
			item.gs = gs;
			MissionRpc.count(player, config, ACTION_STRENGTHEN, item.id, 1);
		}
		return new JSONObject().put("strength", item.strength).put("gs", item.gs);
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
