// Stand-in for the game's server: one player's state, kept in memory only.
package com.calvitor.stubs.server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Everything the server knows of a player. Handlers change it under the GameServer's lock; every OK
 * reply reports it back as eventData.
 */
public class PlayerState {
	/** One package entry: equipment (type 1), weapon (type 2) or battle item (type 3). */
	public static class PackageItem {
		public final int ugid;
		public final int type;
		public final int id;
		public int strength = 1;
		public int endurance;
		public int gs;
		public int count = 1;
		public boolean equipped;

		public PackageItem(int ugid, int type, int id) {
			this.ugid = ugid;
			this.type = type;
			this.id = id;
		}
	}

	/** An offered mission: state 1 open, 2 done (reward can be taken), 3 rewarded; remain by tid. */
	public static class MissionProgress {
		public final int mid;
		public int state = 1;
		public final Map<Integer, Integer> remain = new LinkedHashMap<Integer, Integer>();

		public MissionProgress(int mid) {
			this.mid = mid;
		}

		public JSONObject toJson() throws JSONException {
			JSONArray targets = new JSONArray();
			for (Map.Entry<Integer, Integer> target : remain.entrySet()) {
				targets.put(new JSONObject().put("tid", target.getKey()).put("remain", target.getValue()));
			}
			return new JSONObject().put("mid", mid).put("state", state).put("targets", targets);
		}
	}

	public final long userid;
	public final String passport;
	public final String password;
	public int sessionId = -1;
	public String name;
	public int gender = 1;
	public int level = 1;
	public int exp;
	public int coins;
	public int crystals;
	/** Base stats, without equipment: the client adds what is equipped. */
	public int hp;
	public int attack;
	public int defence;
	public int critical;
	public int pvpWin;
	public int battleScore;
	/** Server side of the tutorial: set once NewGuide.newGuideNotice has paid its reward. */
	public boolean guideDone;
	public final List<PackageItem> items = new ArrayList<PackageItem>();
	public int nextUgid = 1;
	/** ugids of the two equipped battle items, 0 when the slot is empty. */
	public int item0;
	public int item1;
	/** Learned skill id by type 1-4; a missing type is not learned. */
	public final Map<Integer, Integer> skills = new TreeMap<Integer, Integer>();
	public final Map<Integer, MissionProgress> missions = new LinkedHashMap<Integer, MissionProgress>();
	/** Missions changed since the last reply, sent in eventData. */
	public final List<Integer> changedMissions = new ArrayList<Integer>();
	/** PVE level id -> 1 open, 2 passed. */
	public final Map<Integer, Integer> pveLevels = new TreeMap<Integer, Integer>();
	/** PVE level id -> time (ms) its cooldown ends. */
	public final Map<Integer, Long> pveCooldowns = new TreeMap<Integer, Long>();
	/** Buff type -> time (ms) it ends. */
	public final Map<Integer, Long> buffs = new TreeMap<Integer, Long>();
	/** The Mall's current offers ({type, id, curType}) and when they are replaced (ms). */
	public final List<JSONObject> mallOffers = new ArrayList<JSONObject>();
	public long mallRefreshAt;
	public int mallRefreshes;
	/** Battles won by UTC day (ms / RankRpc.DAY_MS), for the day rankings. */
	public final Map<Long, Integer> winsByDay = new TreeMap<Long, Integer>();
	/** UTC days whose daily-win rank reward has been paid. */
	public final Set<Long> rankRewardedDays = new HashSet<Long>();
	/** Store purchase tokens already credited by Security.verifyPurchase. */
	public final Set<String> creditedPurchases = new HashSet<String>();

	public PlayerState(long userid, String passport, String password) {
		this.userid = userid;
		this.passport = passport;
		this.password = password;
	}

	/** A new package entry with the next ugid; equipment and weapons get their config endurance and gs. */
	public PackageItem addItem(ServerConfig config, int type, int id) {
		PackageItem item = new PackageItem(nextUgid++, type, id);
		if (type == 1 || type == 2) {
			JSONObject row = config.row(type == 1 ? "cfg_equipments" : "cfg_weapons", id);
			item.endurance = row.optInt("endurance");
			item.gs = row.optInt("gs");
		}
		items.add(item);
		return item;
	}

	/**
	 * Adds exp and raises the level while exp has reached the level's totalExp (cfg_userinfos; exp is
	 * cumulative); hp becomes the new level's blood. At the top level exp stays below its totalExp.
	 */
	public void gainExp(ServerConfig config, int amount) {
		exp += amount;
		JSONObject row = config.row("cfg_userinfos", level);
		while (exp >= row.optInt("totalExp")) {
			JSONObject next = config.row("cfg_userinfos", level + 1);
			if (next == null) {
				exp = row.optInt("totalExp") - 1;
				break;
			}
			level++;
			row = next;
			hp = row.optInt("blood");
		}
	}

	/** The eventData every OK reply carries; changed missions are sent once. */
	public JSONObject eventData() throws JSONException {
		JSONArray changed = new JSONArray();
		for (int mid : changedMissions) {
			MissionProgress mission = missions.get(mid);
			if (mission != null) {
				changed.put(mission.toJson());
			}
		}
		changedMissions.clear();
		return new JSONObject()
				.put("curExp", exp)
				.put("curCoin", coins)
				.put("curCrystal", crystals)
				.put("curLevel", level)
				.put("curBattleScore", battleScore)
				.put("curPvpWin", pvpWin)
				.put("curHp", hp)
				.put("missions", changed);
	}

	/** The login reply's userinfo. */
	public JSONObject userinfo() throws JSONException {
		return new JSONObject()
				.put("userid", userid)
				.put("userName", name)
				.put("gender", gender)
				.put("userLevel", level)
				.put("userExp", exp)
				.put("hp", hp)
				.put("attack", attack)
				.put("defence", defence)
				.put("critical", critical)
				.put("coin", coins)
				.put("crystal", crystals)
				.put("pvpWin", pvpWin)
				.put("battleScore", battleScore)
				.put("item0", item0)
				.put("item1", item1);
	}
}
