// Stand-in for the game's server: the accounts, by passport and by user id, in memory.
package com.calvitor.stubs.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONObject;

/**
 * Makes an account for a passport it has not seen (the client only logs in with type 1, auto) and
 * gives it the state of a new player from the config.
 */
public class Players {
	public static final int START_COINS = 1000;
	public static final int START_CRYSTALS = 20;

	private final ServerConfig config;
	private final Map<String, PlayerState> byPassport = new HashMap<String, PlayerState>();
	private final Map<Long, PlayerState> byId = new HashMap<Long, PlayerState>();
	private final Random random = new Random();
	private long nextUserid = 10001;

	public Players(ServerConfig config) {
		this.config = config;
	}

	public synchronized PlayerState byPassport(String passport) {
		return byPassport.get(passport);
	}

	public synchronized PlayerState byId(long userid) {
		return byId.get(userid);
	}

	/** Every account, in the order they were made. */
	public synchronized List<PlayerState> all() {
		List<PlayerState> all = new ArrayList<PlayerState>(byId.values());
		all.sort(Comparator.comparingLong(player -> player.userid));
		return all;
	}

	/** A new player: level 1, the level's blood as hp, start money, every first PVE level open. */
	public synchronized PlayerState create(String passport, String password) {
		PlayerState player = new PlayerState(nextUserid++, passport, password);
		player.name = "Guest" + player.userid;
		player.coins = START_COINS;
		player.crystals = START_CRYSTALS;
		player.hp = config.row("cfg_userinfos", player.level).optInt("blood");
		Set<String> unlocked = new HashSet<String>();
		for (JSONObject row : config.rows("cfg_mob_npc_unlock")) {
			for (String next : row.optString("nextLid").split(";")) {
				unlocked.add(next);
			}
		}
		for (JSONObject row : config.rows("cfg_mob_npc_unlock")) {
			if (!unlocked.contains(String.valueOf(row.optInt("lid")))) {
				player.pveLevels.put(row.optInt("lid"), 1);
			}
		}
		byPassport.put(passport, player);
		byId.put(player.userid, player);
		return player;
	}

	/** A session id for a login; the player's earlier one stops working. */
	public synchronized int newSession(PlayerState player) {
		player.sessionId = 1 + random.nextInt(Integer.MAX_VALUE - 1);
		return player.sessionId;
	}
}
