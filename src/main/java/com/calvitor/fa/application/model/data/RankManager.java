/*
 * Loads the rank lists from the server through RpcClient and keeps them for the rank screens. Each
 * send method first checks its cooldown, then stamps its request time with RpcClient's clock and
 * sends. Replies come back through parseRankRpcResponse, which chooses the list by command name,
 * records which list changed in refreshRankType and raises the refresh view flag. Equipment
 * details and the reward and hint flags follow the same pattern. A setter or parse step raises a
 * flag, the UI polls it and clears it through the matching reset method.
 */
package com.calvitor.fa.application.model.data;

import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.model.RankUserInfo;
import com.calvitor.fa.model.item.AbstractItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the four rank lists with the player's own row for each, the equipment of the player whose
 * details were asked for, and the yesterday reward state. Each list is asked for at most once per
 * RANK_CD_TIME, counted from the request; the yesterday list is also asked for again once the UTC
 * day has changed since it was last asked for.
 */
public class RankManager extends BaseDataManager {

	/**
	 * Each constant carries the string form used for the rank list types.
	 */
	public enum RankType {
		Today("today"), YesterDay("yesterday"), History("history"), Equipment("equipment");

		private String value;

		private RankType(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}

		public static RankType getRankTypeByValue(String value) {
			for (RankType type : values()) {
				// A null or unknown value matches no constant, so the method returns null.
				if (type.value.equals(value)) {
					return type;
				}
			}
			return null;
		}
	}

	/**
	 * 300,000 ms, which is 5 minutes.
	 */
	private static final long RANK_CD_TIME = 1000 * 60 * 5;
	/**
	 * 86,400,000 ms, which still fits in int arithmetic.
	 */
	private static final long DAY_MS = 1000 * 60 * 60 * 24;

	private List<RankUserInfo> todayRankList = new ArrayList<RankUserInfo>();
	private List<RankUserInfo> yesterdayRankList = new ArrayList<RankUserInfo>();
	private List<RankUserInfo> historyRankList = new ArrayList<RankUserInfo>();
	private List<RankUserInfo> equipmentList = new ArrayList<RankUserInfo>();
	/**
	 * Each own-row field is replaced on every reply of its type. It becomes null when that reply
	 * has no myRank.
	 */
	private RankUserInfo myTodayRank;
	private RankUserInfo myYesterdayRank;
	private RankUserInfo myHistoryRank;
	private RankUserInfo myEquipmentRank;
	/**
	 * The list whose reply arrived last; null before any reply.
	 */
	private RankType refreshRankType;

	// Server time (ms) of the last request for each list; 0 means never asked.
	private long todayRequestTime;
	private long yesterdayRequestTime;
	private long historyRequestTime;
	private long gsRequestTime;
	/**
	 * Raised by setUTCTimeToUpdate and cleared only when a yesterday list reply is parsed.
	 */
	private boolean utcTimeToUpdate;

	private List<AbstractItem> equipmentModeList = new ArrayList<AbstractItem>();
	/**
	 * Set only through setDetialRank; nothing in this class reads it.
	 */
	private RankUserInfo detialRank;
	/**
	 * Raised by loadEquipmentDetial and cleared by the UI through
	 * resetRefreaseEquipmentDetialViewFlag.
	 */
	private boolean refreaseEquipmentDetialViewFlag;

	// Set from the RPC thread (RpcClient.processEventFlag), read by the UI thread.
	private volatile boolean haveYesterdayReward;
	private volatile boolean refreshHallEquipmentHint;

	/**
	 * Reads a rank list reply: "rankList" rows in order and "myRank" (missing or null hides the
	 * player's own row).
	 */
	public void parseRankRpcResponse(RpcClient.RpcCall response) throws JSONException {
		// A result that is not a JSONObject throws ClassCastException before any state changes.
		JSONObject result = (JSONObject) response.result;
		List<RankUserInfo> list = new ArrayList<RankUserInfo>();
		// A missing "rankList" throws JSONException here, so the stored lists and flags stay as
		// they were.
		JSONArray rankList = result.getJSONArray("rankList");
		for (int i = 0; i < rankList.length(); i++) {
			list.add(readRankUserInfo(rankList.getJSONObject(i)));
		}
		// isNull is true both for a missing key and for an explicit JSON null.
		RankUserInfo myRank = result.isNull("myRank") ? null : readRankUserInfo(result.getJSONObject("myRank"));

		// For a command not listed here, the parsed list is dropped, yet the refresh flag below is
		// still raised with refreshRankType unchanged.
		if (response.command.equals("Rank.loadTodayWinRankList")) {
			todayRankList = list;
			myTodayRank = myRank;
			refreshRankType = RankType.Today;
		} else if (response.command.equals("Rank.loadYesterdayWinRankList")) {
			yesterdayRankList = list;
			myYesterdayRank = myRank;
			refreshRankType = RankType.YesterDay;
			// A fresh yesterday list satisfies the pending day-change update.
			utcTimeToUpdate = false;
		} else if (response.command.equals("Rank.loadTotalWinRankList")) {
			historyRankList = list;
			myHistoryRank = myRank;
			refreshRankType = RankType.History;
		} else if (response.command.equals("Rank.loadGSRankList")) {
			equipmentList = list;
			myEquipmentRank = myRank;
			refreshRankType = RankType.Equipment;
		}
		// Runs after the fields are replaced, so a view that sees the flag reads the new list.
		setRefreshViewFlagOn();
	}

	private RankUserInfo readRankUserInfo(JSONObject obj) throws JSONException {
		// userid, rank, gender, userName and userLevel are required and throw if missing. The opt
		// fields default to 0, and rewardTime defaults to null.
		RankUserInfo info = new RankUserInfo(obj.getLong("userid"), obj.optInt("dailyWin"), obj.getInt("rank"),
				obj.getInt("gender"), obj.getString("userName"), obj.getInt("userLevel"), obj.optInt("gs"),
				obj.optInt("state"), obj.optInt("coins"), obj.optInt("exp"));
		info.setTotalWin(obj.optInt("totalWin"));
		info.setCrystal(obj.optInt("crystal"));
		info.setTodayWin(obj.optInt("todayWin"));
		info.setRewardTime(obj.optString("rewardTime", null));
		return info;
	}

	/**
	 * Each detail is one worn item: position 1 is a weapon, any other position equipment (as in
	 * PlayerUtil.readOtherJSON), with id, strength, ugid, endurance and gs.
	 */
	public void loadEquipmentDetial(JSONArray details) throws JSONException {
		// The list is emptied in place. If a later entry fails to parse, it keeps the items added
		// so far, and the view flag is not raised.
		equipmentModeList.clear();
		for (int i = 0; i < details.length(); i++) {
			JSONObject obj = details.getJSONObject(i);
			// Position 1 picks getWeaponById; any other position picks getEquipmentById, with the
			// same arguments.
			if (obj.getInt("position") == 1) {
				equipmentModeList.add(ConfigManager.getInstance().getWeaponById(obj.getInt("id"),
						obj.getInt("strength"), 1, obj.getInt("ugid"), obj.getInt("endurance"), obj.getInt("gs")));
			} else {
				equipmentModeList.add(ConfigManager.getInstance().getEquipmentById(obj.getInt("id"),
						obj.getInt("strength"), 1, obj.getInt("ugid"), obj.getInt("endurance"), obj.getInt("gs")));
			}
		}
		// Set only after every entry has parsed.
		refreaseEquipmentDetialViewFlag = true;
	}

	public void sendLoadTodayRankListRequest() {
		// The time is stamped before sending, so repeated calls within five minutes send nothing,
		// even if no reply ever comes.
		if (isTodayCdTimeEnd()) {
			todayRequestTime = now();
			RpcClient.getInstance().rank.loadTodayWinRankList(UserInfo.getInstance().getUserId());
		}
	}

	public void sendLoadYesterdayWinRankListRequest() {
		if (isYesterdayCdTimeEnd()) {
			yesterdayRequestTime = now();
			RpcClient.getInstance().rank.loadYesterdayWinRankList(UserInfo.getInstance().getUserId());
		}
	}

	public void sendLoadTotalWinRankListRequest() {
		if (isHistoryCdTimeEnd()) {
			historyRequestTime = now();
			RpcClient.getInstance().rank.loadTotalWinRankList(UserInfo.getInstance().getUserId());
		}
	}

	public void sendLoadGSRankListRequest() {
		if (isGSCdTimeEnd()) {
			gsRequestTime = now();
			RpcClient.getInstance().rank.loadGSRankList(UserInfo.getInstance().getUserId());
		}
	}

	public void sendGetEquipmentDetailsRequest(long targetId) {
		// No cooldown applies; each call sends a request.
		RpcClient.getInstance().rank.getEquipmentDetails(UserInfo.getInstance().getUserId(), targetId);
	}

	/**
	 * Claims the reward of the player's own yesterday row; the button is only shown with that row.
	 */
	public void sendGetTodayRankReward() {
		// Reads rank and rewardTime from myYesterdayRank, so it needs a yesterday reply that
		// carried the player's own row.
		RpcClient.getInstance().rank.rewardDailyWin(UserInfo.getInstance().getUserId(), myYesterdayRank.getRank(),
				myYesterdayRank.getRewardTime());
	}

	public boolean isTodayCdTimeEnd() {
		return isCdTimeEnd(todayRequestTime);
	}

	public boolean isYesterdayCdTimeEnd() {
		// Either five minutes have passed or the day changed, so the yesterday list reloads right
		// after the UTC day changes.
		return isCdTimeEnd(yesterdayRequestTime) || isTimeToUTCZero();
	}

	public boolean isHistoryCdTimeEnd() {
		return isCdTimeEnd(historyRequestTime);
	}

	public boolean isGSCdTimeEnd() {
		return isCdTimeEnd(gsRequestTime);
	}

	private boolean isCdTimeEnd(long requestTime) {
		// A time of 0 (never asked) always passes. For a request at 1,000,000, the check is false
		// at 1,299,999 and true from 1,300,000.
		return now() - requestTime >= RANK_CD_TIME;
	}

	/**
	 * True once the UTC day has changed since the yesterday list was last asked for.
	 */
	public boolean isTimeToUTCZero() {
		// Integer division gives the day number. For example, asked at 86,399,000 (day 0) and
		// checked at 86,400,000 (day 1), the result is true. A time of 0 means never asked, and
		// the result is false.
		return yesterdayRequestTime > 0 && now() / DAY_MS != yesterdayRequestTime / DAY_MS;
	}

	public boolean isUTCTimeToUpdate() {
		return utcTimeToUpdate;
	}

	public void setUTCTimeToUpdate() {
		utcTimeToUpdate = true;
	}

	private long now() {
		// Request stamps and cooldown checks all use this one clock.
		return RpcClient.getInstance().getCurrTimeMillis();
	}

	public boolean isHaveYesterdayReward() {
		return haveYesterdayReward;
	}

	public void openHaveYesterdayRewardFlag() {
		// Both flags change together, so the hall hint refreshes whenever reward availability
		// changes.
		haveYesterdayReward = true;
		refreshHallEquipmentHint = true;
	}

	public void finishYesterDayReward() {
		haveYesterdayReward = false;
		// Raises the hint flag as well, so the hall hint is redrawn without the reward.
		refreshHallEquipmentHint = true;
	}

	public boolean isRefreshHallEquipmentHint() {
		return refreshHallEquipmentHint;
	}

	public void resetRefreshHallEquipmentHintFlag() {
		refreshHallEquipmentHint = false;
	}

	public boolean isRefreaseEquipmentDetialViewFlagOn() {
		return refreaseEquipmentDetialViewFlag;
	}

	public void resetRefreaseEquipmentDetialViewFlag() {
		refreaseEquipmentDetialViewFlag = false;
	}

	public RankType getRefreshRankType() {
		return refreshRankType;
	}

	public List<RankUserInfo> getTodayRankList() {
		// Returns the live list. A reply swaps in a new list object, so a reference held from
		// before still shows the old rows.
		return todayRankList;
	}

	public List<RankUserInfo> getYesterdayRankList() {
		return yesterdayRankList;
	}

	public List<RankUserInfo> getHistoryRankList() {
		return historyRankList;
	}

	public List<RankUserInfo> getEquipmentList() {
		return equipmentList;
	}

	public RankUserInfo getMyTodayRank() {
		return myTodayRank;
	}

	public RankUserInfo getMyYesterdayRank() {
		return myYesterdayRank;
	}

	public RankUserInfo getMyHistoryRank() {
		return myHistoryRank;
	}

	public RankUserInfo getMyEquipmentRank() {
		return myEquipmentRank;
	}

	public List<AbstractItem> getEquipmentModeList() {
		// Unlike the rank lists, this one list object is reused: loadEquipmentDetial clears and
		// refills it in place.
		return equipmentModeList;
	}

	public RankUserInfo getDetialRank() {
		return detialRank;
	}

	public void setDetialRank(RankUserInfo detialRank) {
		this.detialRank = detialRank;
	}
}
