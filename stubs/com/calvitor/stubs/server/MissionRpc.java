// Stand-in for the game's server: Mission.loadMissionList.
package com.calvitor.stubs.server;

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
 * "reach level" target (actionType 4) counts the player's level.
 */
public final class MissionRpc {
	public static final int OPEN = 1;
	public static final int DONE = 2;
	public static final int REWARDED = 3;

	private MissionRpc() {
	}

	static void register(GameServer server) {
		server.register("Mission.loadMissionList", MissionRpc::loadMissionList);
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

	/** Adds the missions the player can have now and has not had. */
	static void offer(PlayerState player, ServerConfig config) throws JSONException {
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
