/*
 * Mutable record of one user's entry in a ranking list, holding identity, level, win counts, gs,
 * coins, experience, crystal and reward time. The three constructors fill different subsets of
 * fields and leave the rest at 0 or null. totalWin, crystal, todayWin and rewardTime are set only
 * through setters.
 */
package com.calvitor.fa.model;

public class RankUserInfo {
	private long userid;
	/**
	 * dailyWin and todayWin are separate fields with separate accessors, and nothing here keeps
	 * them in step.
	 */
	private int dailyWin;
	private int rank;
	private int gender;
	private String userName;
	private int userLevel;
	private int state;
	private int coins;
	private int exp;
	private int gs;
	private int totalWin;
	private int crystal;
	private int todayWin;
	/**
	 * Kept as a plain String; nothing here parses or checks its format.
	 */
	private String rewardTime;

	/**
	 * Leaves every field at its default, for callers that fill it through setters.
	 */
	public RankUserInfo() {}
	
	/**
	 * Fills dailyWin but not gs, state, coins or exp, which stay 0.
	 */
	public RankUserInfo(long userid, int dailyWin, int rank, int gender, String userName, int userLevel) {
		this.userid = userid;
		this.dailyWin = dailyWin;
		this.rank = rank;
		this.gender = gender;
		this.userName = userName;
		this.userLevel = userLevel;
	}

	/**
	 * Fills gs in place of dailyWin, which stays 0.
	 */
	public RankUserInfo(long userid, int rank, int gender, String userName, int userLevel, int gs) {
		this.userid = userid;
		this.rank = rank;
		this.gender = gender;
		this.userName = userName;
		this.userLevel = userLevel;
		this.gs = gs;
	}
	
	/**
	 * Covers the fields of both constructors above, plus state, coins and exp.
	 */
	public RankUserInfo(long userid, int dailyWin, int rank, int gender, String userName, int userLevel, int gs, int state, int coins, int exp) {
		this.userid = userid;
		this.dailyWin = dailyWin;
		this.rank = rank;
		this.gender = gender;
		this.userName = userName;
		this.userLevel = userLevel;
		this.gs = gs;
		this.state = state;
		this.coins = coins;
		this.exp = exp;
	}
	public long getUserid() {
		return userid;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

	public int getDailyWin() {
		return dailyWin;
	}

	public void setDailyWin(int dailyWin) {
		this.dailyWin = dailyWin;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getUserLevel() {
		return userLevel;
	}

	public void setUserLevel(int userLevel) {
		this.userLevel = userLevel;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getCoins() {
		return coins;
	}

	public void setCoins(int coins) {
		this.coins = coins;
	}

	public int getExp() {
		return exp;
	}

	public void setExp(int exp) {
		this.exp = exp;
	}

	public int getGs() {
		return gs;
	}

	public void setGs(int gs) {
		this.gs = gs;
	}

	public int getTotalWin() {
		return totalWin;
	}

	public void setTotalWin(int totalWin) {
		this.totalWin = totalWin;
	}

	public int getCrystal() {
		return crystal;
	}

	public void setCrystal(int crystal) {
		this.crystal = crystal;
	}

	public int getTodayWin() {
		return todayWin;
	}

	public void setTodayWin(int todayWin) {
		this.todayWin = todayWin;
	}

	public String getRewardTime() {
		return rewardTime;
	}

	public void setRewardTime(String rewardTime) {
		this.rewardTime = rewardTime;
	}

}
