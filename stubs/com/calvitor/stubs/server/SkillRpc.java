// Stand-in for the game's server: Skill.loadUserSkillsInfo.
package com.calvitor.stubs.server;

import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SkillRpc {
	private SkillRpc() {
	}

	static void register(GameServer server) {
		server.register("Skill.loadUserSkillsInfo", SkillRpc::loadUserSkillsInfo);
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
