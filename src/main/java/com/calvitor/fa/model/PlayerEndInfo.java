/*
 * Holds one player's results at the end of a battle: base experience in four categories, an
 * experience rate applied as a percentage, rewards and endurance values keyed by equipment. The
 * getTotal methods scale the base values by expRate. getDataLength sizes the record from its fixed
 * fields, each reward's own length and the endurance entries.
 */
package com.calvitor.fa.model;

import java.util.HashMap;
import java.util.List;

public class PlayerEndInfo {
	// 角色的endinfo userID =0
	private long userID = 0;
	private int battleType;
	private int battleResult;
	private int pvpPointsEarned;// 跨服战得分
	private int battleExp;
	private int winExp;
	private int teamExp;
	private int toughExp;
	private int expRate;
	private List<BattleReward> rewards;
	private HashMap<Integer, Integer> equipmentsEndurance;
	
	public PlayerEndInfo(long userID, int battleType, int battleResult, int pvpPointsEarned, int battleExp, int winExp,
					int teamExp, int toughExp, int expRate, List<BattleReward> rewards,
					HashMap<Integer, Integer> equipmentsEndurance) {
		this.userID = userID;
		this.battleType = battleType;
		this.battleResult = battleResult;
		this.pvpPointsEarned = pvpPointsEarned;
		this.battleExp = battleExp;
		this.winExp = winExp;
		this.teamExp = teamExp;
		this.toughExp = toughExp;
		this.expRate = expRate;
		this.rewards = rewards;
		this.equipmentsEndurance = equipmentsEndurance;
	}
	
	/**
	 * Sets battleType to 1, and battleResult and pvpPointsEarned to 0. expRate is not a parameter,
	 * so it keeps its field default until setExpRate is called.
	 */
	public PlayerEndInfo(long userID, int battleExp, int winExp, int teamExp, int toughExp, List<BattleReward> rewards,
			HashMap<Integer, Integer> equipmentsEndurance) {
		this.userID = userID;
		this.battleType = 1;
		this.battleResult = 0;
		this.pvpPointsEarned = 0;
		this.battleExp = battleExp;
		this.winExp = winExp;
		this.teamExp = teamExp;
		this.toughExp = toughExp;
		this.rewards = rewards;
		this.equipmentsEndurance = equipmentsEndurance;
	}

	public long getUserID() {
		return userID;
	}

	public int getBattleType() {
		return battleType;
	}

	public int getBattleResult() {
		return battleResult;
	}

	public int getPVPPointsEarned() {
		return pvpPointsEarned;
	}

	public int getBattleExp() {
		return battleExp;
	}

	public int getWinExp() {
		return winExp;
	}

	public int getTeamExp() {
		return teamExp;
	}

	public int getToughExp() {
		return toughExp;
	}

	// 返回的积分都是加成后的结果
	public int getTotalBattleExp() {
		// The int product is formed before the float division, and the cast then truncates toward
		// zero: battleExp 7 with expRate 150 gives 1050 / 100f = 10.5, returned as 10.
		return (int) (battleExp * expRate / 100f);
	}

	public int getTotalWinExp() {
		return (int) (winExp * expRate / 100f);
	}

	public int getTotalTeamExp() {
		return (int) (teamExp * expRate / 100f);
	}

	public int getTotalToughExp() {
		return (int) (toughExp * expRate / 100f);
	}

	public void setExpRate(int expRate) {
		this.expRate = expRate;
	}

	public int getExpRate() {
		return expRate;
	}
	
	public List<BattleReward> getRewards() {
		return rewards;
	}
	
	public HashMap<Integer, Integer> getEquipmentsEndurance() {
		return equipmentsEndurance;
	}
	
	public int getDataLength(){
		//userID+ battleType + battleResult + pvpPointsEarned + battleExp + winExp + teamExp + toughExp + expRate 
		//+ rewardNoteSize
		int dataLength = 32*2 + 32*9;
		for(int i=0; i<rewards.size(); i++){
			// Each reward's length is added before the final division by 8, so here it counts in
			// the same bit units; a null rewards list throws NullPointerException.
			dataLength += rewards.get(i).getDataLength();
		}
		
		//(装备 id + 耐久) * 个数 + equipmentsSize
		dataLength += 32*2 * getEquipmentsEndurance().size() + 32;
		
		// Converts bits to bytes by integer division: no rewards and three equipment entries give
		// 352 + 192 + 32 = 576 bits, returned as 72.
		return dataLength/8;
	}

	@Override
	public String toString() {
		return "{userID=" + userID + 
						",battleType=" + battleType + 
						",battleResult=" + battleResult + 
						",pvpPointsEarned=" + pvpPointsEarned + 
						",battleExp=" + battleExp + 
						",winExp=" + winExp + 
						",teamExp=" + teamExp + 
						",toughExp=" + toughExp + 
						",expRate=" + expRate + 
						",rewards=" + rewards +
						",equipmentsEndurance="+ equipmentsEndurance +
						"}";
	}
}
