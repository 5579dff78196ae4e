// Stand-in for the game's server: Mission.loadMissionList, rewardMission and finishTargetWithCrystal.
package com.calvitor.stubs.server;

import com.calvitor.fa.application.client.ErrorCode;
import com.calvitor.fa.application.util.MD5Util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main (type 1) and side (type 2) missions are offered once the player's level reaches their
 * needLevel; achievements (type 4) one stage at a time per group (chapter / 10), the next stage once
 * the last is rewarded. Targets come from cfg_mission_target, their amounts from cfg_target; a
 * "reach level" target (actionType 4) counts the player's level. Other handlers report what the
 * player did through {@link #count}. A reward pays cfg_reward's coins, crystals, exp and object; the
 * last stage of an achievement group stays listed as ALL_DONE once rewarded.
 */
public final class MissionRpc {
	public static final int OPEN = 1;
	public static final int DONE = 2;
	public static final int REWARDED = 3;
	public static final int ALL_DONE = 4;
	/** The secret finishTargetWithCrystal's check value is made with: md5(mid + tid + secret). */
	public static final String TARGET_VERIFY_SECRET = "ddtverify";
	public static final int EQUIPMENT_CAPACITY = 36;

	private MissionRpc() {
	}

	static void register(GameServer server) {
		server.register("Mission.loadMissionList", MissionRpc::loadMissionList);
		server.register("Mission.rewardMission", MissionRpc::rewardMission);
		server.register("Mission.finishTargetWithCrystal", MissionRpc::finishTargetWithCrystal);
	}

	/** The open and done missions. */
	static JSONObject loadMissionList(RpcRequest request) throws JSONException {
		PlayerState player = request.player;
		ServerConfig config = request.server.config();
		offer(player, config);
		JSONArray missions = new JSONArray();
		for (PlayerState.MissionProgress mission : player.missions.values()) {
			countLevel(mission, player, config);
			if (mission.state != REWARDED) {
				missions.put(mission.toJson());
			}
		}
		return new JSONObject().put("missions", missions);
	}

	/**
	 * [mid]: pays a done mission's reward; the reply has the ugid of the package entry the object
	 * went to (-1 for none) and the missions offered because of it (the next achievement stage,
	 * missions of a new level).
	 */
	static JSONObject rewardMission(RpcRequest request) throws JSONException {
		PlayerState player = request.player;
		ServerConfig config = request.server.config();
		PlayerState.MissionProgress mission = player.missions.get(request.args.getInt(0));
		if (mission == null || mission.state != DONE) {
			throw new RpcError(ErrorCode.REWARD_MISSION_INVALID);
		}
		JSONObject row = config.row("cfg_mission", mission.mid);
		JSONObject reward = config.row("cfg_reward", row.getInt("rewardid"));
		int objectType = reward.getInt("objectType");
		int amount = reward.getInt("amount");
		if ((objectType == 1 || objectType == 2) && amount > 0 && equipmentCount(player) >= EQUIPMENT_CAPACITY) {
			throw new RpcError(ErrorCode.SOLT_USED_OUT);
		}
		int ugid = -1;
		if (objectType == 3 && amount > 0) {
			ugid = addBattleItem(player, config, reward.getInt("objectid"), amount).ugid;
		} else if ((objectType == 1 || objectType == 2) && amount > 0) {
			for (int i = 0; i < amount; i++) {
				ugid = player.addItem(config, objectType, reward.getInt("objectid")).ugid;
			}
		}
		player.coins += reward.getInt("coins");
		player.crystals += reward.getInt("crystals");
		mission.state = REWARDED;
		if (row.getInt("type") == 4 && lastStage(config, row)) {
			mission.state = ALL_DONE;
		}
		Set<Integer> before = new HashSet<Integer>(player.missions.keySet());
		player.gainExp(config, reward.getInt("exp"));
		offer(player, config);
		JSONArray offered = new JSONArray();
		for (PlayerState.MissionProgress other : player.missions.values()) {
			int state = other.state;
			countLevel(other, player, config);
			if (!before.contains(other.mid) || other.state != state || other == mission && mission.state == ALL_DONE) {
				offered.put(other.toJson());
			}
		}
		return new JSONObject().put("ugid", ugid).put("missions", offered);
	}

	/**
	 * [mid, tid, check]: finishes one target for its useCrystal crystals when the check value is
	 * md5(mid + tid + secret); the mission is done once every target is.
	 */
	static JSONObject finishTargetWithCrystal(RpcRequest request) throws JSONException {
		PlayerState player = request.player;
		ServerConfig config = request.server.config();
		int mid = request.args.getInt(0);
		int tid = request.args.getInt(1);
		if (!MD5Util.MD5("" + mid + tid + TARGET_VERIFY_SECRET).equals(request.args.getString(2))) {
			throw new RpcError(ErrorCode.ILLEGAL_REQUEST);
		}
		PlayerState.MissionProgress mission = player.missions.get(mid);
		Integer remain = mission == null ? null : mission.remain.get(tid);
		int price = config.row("cfg_target", tid) == null ? 0 : config.row("cfg_target", tid).getInt("useCrystal");
		if (remain == null || mission.state != OPEN || remain == 0 || price == 0) {
			throw new RpcError(ErrorCode.ILLEGAL_REQUEST);
		}
		if (player.crystals < price) {
			throw new RpcError(ErrorCode.COIN_CRYSTAL_NEED_MORE);
		}
		player.crystals -= price;
		mission.remain.put(tid, 0);
		if (allZero(mission)) {
			mission.state = DONE;
		}
		return new JSONObject().put("missions", new JSONArray().put(mission.toJson()));
	}

	/**
	 * What the player did, for the open missions' targets: amount times action (cfg_action id) on
	 * objectid (0 = any object). Targets count down to 0; a mission whose targets are all 0 is done.
	 * Changed missions go out in the next reply's eventData.
	 */
	public static void count(PlayerState player, ServerConfig config, int action, int objectid, int amount)
			throws JSONException {
		for (PlayerState.MissionProgress mission : player.missions.values()) {
			if (mission.state != OPEN) {
				continue;
			}
			boolean changed = false;
			for (Map.Entry<Integer, Integer> target : mission.remain.entrySet()) {
				JSONObject row = config.row("cfg_target", target.getKey());
				int object = row.getInt("objectid");
				if (row.getInt("action") == action && (object == 0 || object == objectid) && target.getValue() > 0) {
					target.setValue(Math.max(0, target.getValue() - amount));
					changed = true;
				}
			}
			if (changed) {
				if (allZero(mission)) {
					mission.state = DONE;
				}
				player.changedMissions.add(mission.mid);
			}
		}
	}

	private static boolean allZero(PlayerState.MissionProgress mission) {
		for (int remain : mission.remain.values()) {
			if (remain != 0) {
				return false;
			}
		}
		return true;
	}

	/** True when no achievement of the row's group has a later chapter. */
	private static boolean lastStage(ServerConfig config, JSONObject row) throws JSONException {
		for (JSONObject other : config.rows("cfg_mission")) {
			if (other.getInt("type") == 4 && other.getInt("chapter") / 10 == row.getInt("chapter") / 10
					&& other.getInt("chapter") > row.getInt("chapter")) {
				return false;
			}
		}
		return true;
	}

	private static int equipmentCount(PlayerState player) {
		int count = 0;
		for (PlayerState.PackageItem item : player.items) {
			if (item.type == 1 || item.type == 2) {
				count++;
			}
		}
		return count;
	}

	/** Battle items stack: the existing entry of that id grows, else a new one is made. */
	private static PlayerState.PackageItem addBattleItem(PlayerState player, ServerConfig config, int id, int amount) {
		for (PlayerState.PackageItem item : player.items) {
			if (item.type == 3 && item.id == id) {
				item.count += amount;
				return item;
			}
		}
		PlayerState.PackageItem item = player.addItem(config, 3, id);
		item.count = amount;
		return item;
	}

	/** Adds the missions the player can have now and has not had. */
	public static void offer(PlayerState player, ServerConfig config) throws JSONException {
		Set<Integer> busyGroups = new HashSet<Integer>();
		for (PlayerState.MissionProgress mission : player.missions.values()) {
			JSONObject row = config.row("cfg_mission", mission.mid);
			if (row.getInt("type") == 4 && mission.state != REWARDED) {
				busyGroups.add(row.getInt("chapter") / 10);
			}
		}
		List<JSONObject> rows = new ArrayList<JSONObject>(config.rows("cfg_mission"));
		rows.sort(Comparator.comparingInt((JSONObject row) -> row.optInt("chapter"))
				.thenComparingInt(row -> row.optInt("mid")));
		for (JSONObject row : rows) {
			int mid = row.getInt("mid");
			int type = row.getInt("type");
			if (player.missions.containsKey(mid) || (type == 4 && !busyGroups.add(row.getInt("chapter") / 10))) {
				continue;
			}
			if ((type != 1 && type != 2 && type != 4)
					|| player.level < row.getInt("needLevel") || player.level >= row.getInt("closeLevel")) {
				continue;
			}
			PlayerState.MissionProgress mission = new PlayerState.MissionProgress(mid);
			for (JSONObject link : config.rows("cfg_mission_target")) {
				if (link.getInt("mid") == mid) {
					int tid = link.getInt("targetid");
					mission.remain.put(tid, config.row("cfg_target", tid).getInt("amount"));
				}
			}
			player.missions.put(mid, mission);
		}
	}

	private static void countLevel(PlayerState.MissionProgress mission, PlayerState player, ServerConfig config)
			throws JSONException {
		if (mission.state != OPEN) {
			return;
		}
		boolean done = true;
		for (Map.Entry<Integer, Integer> target : mission.remain.entrySet()) {
			JSONObject row = config.row("cfg_target", target.getKey());
			if (row.getInt("actionType") == 4) {
				target.setValue(Math.max(0, row.getInt("amount") - player.level));
			}
			done &= target.getValue() == 0;
		}
		if (done) {
			mission.state = DONE;
		}
	}
}
