// Stand-in for the game's server: NewGuide.newGuideNotice, the reward for the tutorial battle.
package com.calvitor.stubs.server;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tutorial battle is played offline; at its end the client asks for its reward. The reward is
 * the exp that finishes level 1 (the client then counts the player at level 2 with level 1's total
 * exp) and the guide's weapon, which its card shows. The weapon itself is in the package from the
 * account's first login on ({@link LoginRpc}): the client loads its package only at login, and the
 * tutorial's package, strengthen and skill steps work on the package's first equipment.
 */
public final class NewGuideRpc {
	/** The weapon (cfg_weapons) a new account starts with and the guide's card shows. */
	public static final int GUIDE_WEAPON = 1001;

	private NewGuideRpc() {
	}

	static void register(GameServer server) {
		server.register("NewGuide.newGuideNotice", NewGuideRpc::newGuideNotice);
	}

	/** []: exp and equip; the reward is paid once, a second call gets exp 0. */
	static JSONObject newGuideNotice(RpcRequest request) throws JSONException {
		PlayerState player = request.player;
		ServerConfig config = request.server.config();
		int exp = 0;
		if (!player.guideDone) {
			exp = Math.max(0, config.row("cfg_userinfos", 1).getInt("totalExp") - player.exp);
			Set<Integer> before = new HashSet<Integer>(player.missions.keySet());
			player.gainExp(config, exp);
			MissionRpc.offer(player, config);
			for (int mid : player.missions.keySet()) {
				if (!before.contains(mid)) {
					player.changedMissions.add(mid);
				}
			}
			player.guideDone = true;
		}
		return new JSONObject().put("exp", exp).put("equip", GUIDE_WEAPON);
	}
}
