/*
 * Decodes the end-of-battle result: a conclusion state, the battle id, the winning group, then one
 * PlayerEndInfo per player. read walks the buffer strictly in wire order, so each player's nested
 * reward list and equipment endurance map must be consumed before the next player's bytes begin.
 * The getters return the parsed values, and getPlayerEndInfos hands out the array that read built.
 */
package com.calvitor.fa.application.client.response;

import com.calvitor.fa.model.BattleReward;
import com.calvitor.fa.model.PlayerEndInfo;
import com.calvitor.fa.net.response.IResponse;

import java.nio.BufferUnderflowException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;

public class GameEndResponse implements IResponse {

	/**
	 * Codes for concludeState. read only stores the value, so comparing it against these constants
	 * is left to callers.
	 */
	public static final int OK = 0;
	public static final int UNLOCK_LEVEL_TIMEOUT = 1;
	public static final int UNLOCK_LEVEL_FAIL = 2;
	public static final int UPDATE_INFO_FAIL = 3;
	public static final int UPDATE_INFO_TIMEOUT = 4;
	public static final int UPDATE_PACKAGE_FAIL = 5;
	public static final int UPDATE_PACKAGE_TIMEOUT = 6;
	public static final int CONCLUDE_FAIL = 7;

	private int concludeState; // 0:正常 1：处理关卡超时 2:处理关卡服务器错误 3:更新信息错误 4:更新信息超时
								// 5:更新背包数据错误
								// 6:更新背包数据超时 7:战斗处理错误
	private long battleID;
	private int victoryGroup;
	private PlayerEndInfo[] playerEndInfo;

	@Override
	public void read(int length, IoBuffer in) {

		concludeState = in.getInt();
		battleID = in.getLong();
		victoryGroup = in.getInt();

		int infoLength = in.getInt();
		// 48 bytes is the smallest possible entry: an 8-byte user id, eight ints, and the two
		// 4-byte counts with no rewards or endurance pairs. An entry with 2 rewards and 1
		// endurance pair takes 48 + 2*16 + 8 = 88 bytes.
		if (infoLength < 0 || infoLength > in.remaining() / 48) {
			throw new BufferUnderflowException();
		}
		playerEndInfo = new PlayerEndInfo[infoLength];

		for (int i = 0; i < infoLength; i++) {

			long userID = in.getLong();
			int battleType = in.getInt();
			int battleResult = in.getInt();
			int pvpPointsEarned = in.getInt();
			int battleExp = in.getInt();
			int winExp = in.getInt();
			int teamExp = in.getInt();
			int toughExp = in.getInt();
			int expRate = in.getInt();

			int rewardsCount = in.getInt();
			List<BattleReward> rewards = new ArrayList<BattleReward>();
			// Each reward is four ints, 16 bytes.
			for (int j = 0; j < rewardsCount; j++) {
				int type = in.getInt();
				int id = in.getInt();
				int ugid = in.getInt();
				int count = in.getInt();
				BattleReward reward = new BattleReward(type, id, ugid, count);
				rewards.add(reward);
			}

			int equipmentsEnduranceSize = in.getInt();
			HashMap<Integer, Integer> equipmentsEndurance = new HashMap<Integer, Integer>();// <ugid,
																							// 耐久>，取得玩家装备的耐久度
			for (int j = 0; j < equipmentsEnduranceSize; j++) {
				int ugid = in.getInt();
				int endurance = in.getInt();
				// A repeated ugid overwrites the earlier endurance, so the map keeps the last
				// value sent for that ugid.
				equipmentsEndurance.put(ugid, endurance);
			}

			playerEndInfo[i] = new PlayerEndInfo(userID, battleType,
					battleResult, pvpPointsEarned, battleExp, winExp, teamExp,
					toughExp, expRate, rewards, equipmentsEndurance);
		}
	}

	public int getConcludeState() {
		return concludeState;
	}

	public long getBattleID() {
		return battleID;
	}

	public int getVictoryGroup() {
		return victoryGroup;
	}

	public PlayerEndInfo[] getPlayerEndInfos() {
		return playerEndInfo;
	}

	@Override
	public String toString() {
		return "GameEndResponse {concludeState=" + concludeState + ","
				+ "battleID=" + battleID + "," + "victoryGroup="
				+ victoryGroup + "," + "playerEndInfos= "
				+ Arrays.toString(playerEndInfo) + "}";
	}
}
