// Stand-in for the game's server: the rankings (Rank.*) and their daily-win reward.
package com.calvitor.stubs.server;

import com.calvitor.fa.application.client.ErrorCode;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.ToIntFunction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Four lists ranked from every player's state: wins today, wins yesterday, all wins (pvpWin) and
 * gear score (the gs of what is equipped). Days are UTC days. A player ranked yesterday at a rank
 * that cfg_rank_reward pays gets that reward once through Rank.rewardDailyWin; until then every reply
 * carries eventFlag 0x400.
 */
public final class RankRpc {
	public static final long DAY_MS = 24L * 3600 * 1000;
	public static final int LIST_SIZE = 50;
	public static final int EVENT_REWARD_DAILY_WIN = 0x400;

	private RankRpc() {
	}

	static void register(GameServer server) {
		server.register("Rank.loadTodayWinRankList", request -> list(request, "todayWin", player -> wins(player, today())));
		server.register("Rank.loadYesterdayWinRankList", RankRpc::loadYesterdayWinRankList);
		server.register("Rank.loadTotalWinRankList", request -> list(request, "totalWin", player -> player.pvpWin));
		server.register("Rank.loadGSRankList", request -> list(request, "gs", RankRpc::gearScore));
		server.register("Rank.getEquipmentDetails", RankRpc::getEquipmentDetails);
		server.register("Rank.rewardDailyWin", RankRpc::rewardDailyWin);
	}

	public static long today() {
		return System.currentTimeMillis() / DAY_MS;
	}

	public static int wins(PlayerState player, long day) {
		Integer wins = player.winsByDay.get(day);
		return wins == null ? 0 : wins;
	}

	/** The gs of the equipped equipment and weapons. */
	public static int gearScore(PlayerState player) {
		int gs = 0;
		for (PlayerState.PackageItem item : player.items) {
			if (item.equipped && item.type != 3) {
				gs += item.gs;
			}
		}
		return gs;
	}

	/** The eventFlag of a reply to this player. */
	static int eventFlag(GameServer server, PlayerState player) throws JSONException {
		return yesterdayReward(server, player) == null ? 0 : EVENT_REWARD_DAILY_WIN;
	}

	/** The players with a score above 0, best first (the older account first on a tie). */
	private static List<PlayerState> ranking(GameServer server, ToIntFunction<PlayerState> score) {
		List<PlayerState> ranked = new ArrayList<PlayerState>();
		for (PlayerState player : server.players().all()) {
			if (score.applyAsInt(player) > 0) {
				ranked.add(player);
			}
		}
		ranked.sort((a, b) -> Integer.compare(score.applyAsInt(b), score.applyAsInt(a)));
		return ranked;
	}

	private static JSONObject row(PlayerState player, int rank, String column, int score) throws JSONException {
		return new JSONObject()
				.put("userid", player.userid)
				.put("rank", rank)
				.put("gender", player.gender)
				.put("userName", player.name)
				.put("userLevel", player.level)
				.put(column, score);
	}

	/** The top LIST_SIZE rows and the caller's own row (rank 0 when unranked). */
	private static JSONObject list(RpcRequest request, String column, ToIntFunction<PlayerState> score)
			throws JSONException {
		List<PlayerState> ranked = ranking(request.server, score);
		JSONArray rows = new JSONArray();
		for (int i = 0; i < ranked.size() && i < LIST_SIZE; i++) {
			rows.put(row(ranked.get(i), i + 1, column, score.applyAsInt(ranked.get(i))));
		}
		PlayerState me = request.player;
		JSONObject myRank = row(me, ranked.indexOf(me) + 1, column, score.applyAsInt(me));
		return new JSONObject().put("rankList", rows).put("myRank", myRank);
	}

	/** The yesterday list; the own row also has its reward, the day to claim it for and state 1 once paid. */
	static JSONObject loadYesterdayWinRankList(RpcRequest request) throws JSONException {
		long yesterday = today() - 1;
		JSONObject reply = list(request, "dailyWin", player -> wins(player, yesterday));
		JSONObject myRank = reply.getJSONObject("myRank");
		JSONObject reward = request.server.config().row("cfg_rank_reward", myRank.getInt("rank"));
		if (reward != null) {
			myRank.put("coins", reward.getInt("coins"))
					.put("crystal", reward.getInt("crystals"))
					.put("rewardTime", LocalDate.ofEpochDay(yesterday).toString())
					.put("state", request.player.rankRewardedDays.contains(yesterday) ? 1 : 0);
		}
		return reply;
	}

	/** The cfg_rank_reward row the player may still claim for yesterday, or null. */
	private static JSONObject yesterdayReward(GameServer server, PlayerState player) throws JSONException {
		long yesterday = today() - 1;
		if (player.rankRewardedDays.contains(yesterday) || wins(player, yesterday) == 0) {
			return null;
		}
		int rank = ranking(server, other -> wins(other, yesterday)).indexOf(player) + 1;
		return server.config().row("cfg_rank_reward", rank);
	}

	/** [rank, date]: pays yesterday's reward when rank and date are the player's own and it is unpaid. */
	static JSONObject rewardDailyWin(RpcRequest request) throws JSONException {
		PlayerState player = request.player;
		long yesterday = today() - 1;
		JSONObject reward = yesterdayReward(request.server, player);
		if (reward == null || reward.getInt("rank") != request.args.getInt(0)
				|| !LocalDate.ofEpochDay(yesterday).toString().equals(request.args.optString(1))) {
			throw new RpcError(ErrorCode.CANNOT_FETCH);
		}
		player.coins += reward.getInt("coins");
		player.crystals += reward.getInt("crystals");
		player.rankRewardedDays.add(yesterday);
		return new JSONObject();
	}

	/** [targetID]: what that player has equipped; position 1 is the weapon. */
	static JSONObject getEquipmentDetails(RpcRequest request) throws JSONException {
		PlayerState target = request.server.players().byId(request.args.getLong(0));
		if (target == null) {
			throw new RpcError(ErrorCode.ILLEGAL_REQUEST);
		}
		JSONArray details = new JSONArray();
		for (PlayerState.PackageItem item : target.items) {
			if (item.equipped && item.type != 3) {
				int position = item.type == 2 ? 1 : request.server.config().row("cfg_equipments", item.id).getInt("position");
				details.put(new JSONObject()
						.put("position", position)
						.put("id", item.id)
						.put("strength", item.strength)
						.put("ugid", item.ugid)
						.put("endurance", item.endurance)
						.put("gs", item.gs));
			}
		}
		return new JSONObject().put("details", details);
	}
}
