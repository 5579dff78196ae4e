// Stand-in for the game's server: Skill.loadUserSkillsInfo and Skill.upgradeUserSkillLevel.
package com.calvitor.stubs.server;

import com.calvitor.fa.application.client.ErrorCode;

import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SkillRpc {
	/** cfg_action id of "Upgrade a skill". */
	public static final int ACTION_UPGRADE = 4;

	private SkillRpc() {
	}

	static void register(GameServer server) {
		server.register("Skill.loadUserSkillsInfo", SkillRpc::loadUserSkillsInfo);
		server.register("Skill.upgradeUserSkillLevel", SkillRpc::upgradeUserSkillLevel);
	}

	/**
	 * [type]: learns the type's level-1 skill or moves to the learned one's nextSid, for its
	 * needCoin, once the player has its needLevel.
	 */
	static JSONObject upgradeUserSkillLevel(RpcRequest request) throws JSONException {
		PlayerState player = request.player;
		ServerConfig config = request.server.config();
		int type = request.args.getInt(0);
		Integer sid = player.skills.get(type);
		JSONObject next = null;
		if (sid == null) {
			for (JSONObject skill : config.rows("cfg_skills")) {
				if (skill.getInt("type") == type && skill.getInt("level") == 1) {
					next = skill;
				}
			}
		} else {
			next = config.row("cfg_skills", config.row("cfg_skills", sid).getInt("nextSid"));
		}
		if (next == null) {
			throw new RpcError(ErrorCode.SKILL_LEVEL_MAX);
		}
		if (next.getInt("needLevel") > player.level) {
			throw new RpcError(ErrorCode.USER_LEVEL_LIMIT);
		}
		if (player.coins < next.getInt("needCoin")) {
			throw new RpcError(ErrorCode.COIN_CRYSTAL_NEED_MORE);
		}
		player.coins -= next.getInt("needCoin");
		player.skills.put(type, next.getInt("sid"));
		MissionRpc.count(player, config, ACTION_UPGRADE, next.getInt("sid"), 1);
		return new JSONObject();
	}

	/** One {id, type} per skill type in cfg_skills; id 0 is not learned. */
	static JSONObject loadUserSkillsInfo(RpcRequest request) throws JSONException {
		TreeSet<Integer> types = new TreeSet<Integer>();
		for (JSONObject skill : request.server.config().rows("cfg_skills")) {
			types.add(skill.getInt("type"));
		}
		JSONArray skills = new JSONArray();
		for (int type : types) {
			Integer sid = request.player.skills.get(type);
			skills.put(new JSONObject().put("id", sid == null ? 0 : sid).put("type", type));
		}
		return new JSONObject().put("skillinfos", skills);
	}
}
