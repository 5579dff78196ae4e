// Stand-in for the game's server: Mall.getEquipmentList, the Mall's purchases and its refresh for crystals.
package com.calvitor.stubs.server;

import com.calvitor.fa.application.client.ErrorCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Mall shows six weapons or pieces of equipment, drawn from the config's priced rows up to a few
 * levels above the player, and draws new ones every hour or for crystals: 5 for each started half
 * hour left. Prices are the config's coins or crystals (an offer's curType, an item's coins if any),
 * times the running discount activity's rate percent, rounded up. Bought equipment leaves the offers;
 * battle items stack under one ugid.
 */
public final class MallRpc {
	public static final int SLOTS = 6;
	public static final int LEVELS_AHEAD = 4;
	public static final long REFRESH_MILLIS = 3600 * 1000;
	public static final int REFRESH_CRYSTALS_PER_HALF_HOUR = 5;
	public static final long HALF_HOUR_MILLIS = 1800 * 1000;
	public static final int EQUIPMENT_CAPACITY = 36;
	/** cfg_action ids the Mall's purchases count for: buy a thing, buy potions. */
	public static final int ACTION_BUY = 5;
	public static final int ACTION_BUY_POTIONS = 6;

	private MallRpc() {
	}

	static void register(GameServer server) {
		server.register("Mall.getEquipmentList", MallRpc::getEquipmentList);
		server.register("Mall.buyWeapon", request -> buyOffer(request, 2));
		server.register("Mall.buyEquipment", request -> buyOffer(request, 1));
		server.register("Mall.buyItem", MallRpc::buyItem);
		server.register("Mall.refreshByCrystal", MallRpc::refreshByCrystal);
	}

	/** The offers, the seconds until they change and what changing them now costs. */
	static JSONObject getEquipmentList(RpcRequest request) throws JSONException {
		PlayerState player = request.player;
		long now = System.currentTimeMillis();
		if (player.mallOffers.isEmpty() || now >= player.mallRefreshAt) {
			draw(player, request.server.config(), now);
		}
		return offers(player, now);
	}

	private static JSONObject offers(PlayerState player, long now) throws JSONException {
		return new JSONObject()
				.put("timeElapse", (player.mallRefreshAt - now) / 1000)
				.put("needCrystal", refreshCost(player, now))
				.put("itemList", new JSONArray(player.mallOffers));
	}

	/** 5 crystals for each started half hour until the offers change by themselves. */
	static int refreshCost(PlayerState player, long now) {
		return (int) ((player.mallRefreshAt - now) / HALF_HOUR_MILLIS + 1) * REFRESH_CRYSTALS_PER_HALF_HOUR;
	}

	/**
	 * [needCrystal]: new offers for the crystals the client showed; a cost that no longer matches
	 * answers CRYNUM_NOT_CONSISTENT, on which the client reloads the Mall.
	 */
	static JSONObject refreshByCrystal(RpcRequest request) throws JSONException {
		PlayerState player = request.player;
		long now = System.currentTimeMillis();
		int cost = refreshCost(player, now);
		if (request.args.getInt(0) != cost) {
			throw new RpcError(ErrorCode.CRYNUM_NOT_CONSISTENT);
		}
		if (player.crystals < cost) {
			throw new RpcError(ErrorCode.COIN_CRYSTAL_NEED_MORE);
		}
		player.crystals -= cost;
		draw(player, request.server.config(), now);
		return offers(player, now);
	}

	/**
	 * [wid] or [eid]: one of the current offers of that type at its curType's price, into the
	 * package with a new ugid. An id not on offer answers CRYNUM_NOT_CONSISTENT (the Mall changed).
	 */
	static JSONObject buyOffer(RpcRequest request, int type) throws JSONException {
		PlayerState player = request.player;
		ServerConfig config = request.server.config();
		int id = request.args.getInt(0);
		JSONObject offer = null;
		for (JSONObject candidate : player.mallOffers) {
			if (candidate.getInt("type") == type && candidate.getInt("id") == id) {
				offer = candidate;
			}
		}
		if (offer == null) {
			throw new RpcError(ErrorCode.CRYNUM_NOT_CONSISTENT);
		}
		if (equipmentCount(player) >= EQUIPMENT_CAPACITY) {
			throw new RpcError(ErrorCode.SOLT_USED_OUT);
		}
		JSONObject row = config.row(type == 2 ? "cfg_weapons" : "cfg_equipments", id);
		if (offer.getInt("curType") == 0) {
			pay(request, row.getInt("coins"), 0);
		} else {
			pay(request, 0, row.getInt("crystals"));
		}
		player.mallOffers.remove(offer);
		PlayerState.PackageItem item = player.addItem(config, type, id);
		MissionRpc.count(player, config, ACTION_BUY, id, 1);
		return new JSONObject().put("item", new JSONObject().put("id", id).put("ugid", item.ugid));
	}

	/**
	 * [iid, count]: count battle items at count times the unit price; the reply's count is the
	 * stack's new size. A life or power potion fills its empty battle slot, as the client does.
	 */
	static JSONObject buyItem(RpcRequest request) throws JSONException {
		PlayerState player = request.player;
		ServerConfig config = request.server.config();
		int id = request.args.getInt(0);
		int count = request.args.getInt(1);
		JSONObject row = config.row("cfg_items", id);
		if (row == null || count < 1) {
			throw new RpcError(ErrorCode.REQUEST_PARAM_INVALID);
		}
		if (row.getInt("coins") > 0) {
			pay(request, row.getInt("coins") * count, 0);
		} else {
			pay(request, 0, row.getInt("crystals") * count);
		}
		PlayerState.PackageItem stack = null;
		for (PlayerState.PackageItem item : player.items) {
			if (item.type == 3 && item.id == id) {
				stack = item;
			}
		}
		if (stack == null) {
			stack = player.addItem(config, 3, id);
			stack.count = count;
		} else {
			stack.count += count;
		}
		int type = row.getInt("type");
		if (type == 1 && player.item0 == 0) {
			player.item0 = stack.ugid;
			stack.equipped = true;
		} else if (type == 2 && player.item1 == 0) {
			player.item1 = stack.ugid;
			stack.equipped = true;
		}
		MissionRpc.count(player, config, ACTION_BUY_POTIONS, id, count);
		return new JSONObject().put("item",
				new JSONObject().put("id", id).put("ugid", stack.ugid).put("count", stack.count));
	}

	/** Takes the price after the discount activity, or answers COIN_CRYSTAL_NEED_MORE. */
	private static void pay(RpcRequest request, int coins, int crystals) {
		PlayerState player = request.player;
		Activities.Activity discount = request.server.activities().running(Activities.PRODUCT_DISCOUNT);
		int rate = discount == null ? 100 : discount.rate;
		coins = (int) Math.ceil(rate * coins / 100.0f);
		crystals = (int) Math.ceil(rate * crystals / 100.0f);
		if (player.coins < coins || player.crystals < crystals) {
			throw new RpcError(ErrorCode.COIN_CRYSTAL_NEED_MORE);
		}
		player.coins -= coins;
		player.crystals -= crystals;
	}

	static int equipmentCount(PlayerState player) {
		int count = 0;
		for (PlayerState.PackageItem item : player.items) {
			if (item.type == 1 || item.type == 2) {
				count++;
			}
		}
		return count;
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
