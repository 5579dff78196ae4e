/*
 * Decodes the battle-end message: a conclusion state, battle ID, winning group, then a
 * variable-length list of per-player results. read walks the buffer in wire order and builds each
 * PlayerEndInfo from fixed fields, a reward list and an equipment endurance map. The player count
 * is bounded against the bytes left before the array is allocated; the length argument is not
 * used.
 */
package com.calvitor.fa.application.client.response.battle;

import com.calvitor.fa.model.BattleReward;
import com.calvitor.fa.model.PlayerEndInfo;

import java.nio.BufferUnderflowException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;

public class GameEndResponse extends AbstractBattleResponse {

    /**
     * Values for concludeState: zero is OK and each other value names the step that failed.
     */
    public static final int OK = 0;

    /**
     * 1 - unlock level timeout
     */
	public static final int UNLOCK_LEVEL_TIMEOUT = 1;

    /**
     * 2 - unlock level failed
     */
	public static final int UNLOCK_LEVEL_FAIL = 2;

    /**
     * 3 - update player info failed
     */
	public static final int UPDATE_INFO_FAIL = 3;

	/**
     * 4 - update player info timeout
     */
	public static final int UPDATE_INFO_TIMEOUT = 4;

	/**
     * 5 - update player package fail
     */
	public static final int UPDATE_PACKAGE_FAIL = 5;

	/**
     * 6 - update player package timeout
     */
	public static final int UPDATE_PACKAGE_TIMEOUT = 6;

	/**
     * 7 - conclude battle fail
     */
	public static final int CONCLUDE_FAIL = 7;
	
	private long battleID;
	/**
	 * Holds the code exactly as sent; read does not check it against the constants above.
	 */
	private int concludeState;
	private int victoryGroup;
	private PlayerEndInfo[] playerEndInfo;
	
	@Override
	public void read(int length, IoBuffer in)
    {
		concludeState = in.getInt();
		battleID = in.getLong();
		victoryGroup = in.getInt();
		// 48 is the smallest size of one entry: an 8-byte user ID, nine 4-byte ints and the 4-byte
		// endurance count, with no rewards and no endurance pairs. With 100 bytes left, at most
		// 100 / 48 = 2 entries pass, and a count of 3 throws.
		int infoLength = checkCount(in.getInt(), 48, in);
		playerEndInfo = new PlayerEndInfo[infoLength];
		
		for (int i = 0; i < infoLength; i++) 
		{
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
			// Each reward is four ints, 16 bytes, in the order type, id, ugid, count.
			for (int j = 0; j < rewardsCount; j++)
			{
				int type = in.getInt();
				int id = in.getInt();
				int ugid = in.getInt();
				int count = in.getInt();
				BattleReward reward = new BattleReward(type, id, ugid, count);
				rewards.add(reward);
			}
			//equipmentsEnduranceSize
			int equipmentsEnduranceSize = in.getInt();
			HashMap<Integer,Integer> equipmentsEndurance = new HashMap<Integer, Integer>();
			for (int j = 0; j < equipmentsEnduranceSize; j++)
			{
				int ugid = in.getInt();
				int endurance = in.getInt();
				// A repeated ugid overwrites the earlier entry, so the map keeps the last
				// endurance value sent for it.
				equipmentsEndurance.put(ugid, endurance);
			}
			playerEndInfo[i]= 
				new PlayerEndInfo(
					userID,
					battleType,
					battleResult,
					pvpPointsEarned,
					
					battleExp,
					winExp,
					teamExp,
					toughExp,
					
					expRate,
					rewards,
					equipmentsEndurance);
		}
    }

	private static int checkCount(int count, int elementSize, IoBuffer in)
	{
		// Dividing remaining instead of multiplying count keeps the comparison from wrapping for
		// very large counts.
		if (count < 0 || count > in.remaining() / elementSize)
		{
			throw new BufferUnderflowException();
		}
		return count;
	}

	public int getConcludeState() {
		return concludeState;
	}

	
	@Override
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
		return "GameEndResponse "
				+ "{concludeState=" + concludeState
				+ ",battleID=" + battleID
				+ ",victoryGroup" + victoryGroup
				+ ",playerEndInfos= " + Arrays.toString(playerEndInfo)
				+ "}";
	}
	
}
