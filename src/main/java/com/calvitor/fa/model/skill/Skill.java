/*
 * Holds one skill level: its sid, level, need level, coin cost, kind, send count, rage cost and
 * damage percent. All are set once in the constructor and only read afterwards. The kind codes 1
 * to 4 declared here are the ones PlayerSkill.setSkillID switches on.
 */
package com.calvitor.fa.model.skill;

public class Skill {
	/**
	 * PlayerSkill.setSkillID uses these constants as case labels, so changing a value changes
	 * which field that method writes.
	 */
	public static final int POWERUP = 1;
	public static final int COMBO = 2;
	public static final int SEPARATE = 3;
	public static final int POWERMAX = 4;
	private int _sid;
	private int _level;
	private int _needLevel;
	private int _needCoin;
	private int _type;
	private int _sendCount;
	private int _rageCost;
	private float _damagePercent;

	public Skill(
				 int sid,
				 int level,
				 int needLevel,
				 int needCoin,
				 int type,
				 int sendCount,
				 int rageCost,
				 float damagePercent
				) {
		_sid = sid;
		_level = level;
		_needLevel = needLevel;
		_needCoin = needCoin;
		_type = type;
		_sendCount = sendCount;
		_rageCost = rageCost;
		_damagePercent = damagePercent;
	}

	public int getSid() {
		return _sid;
	}

	public int getLevel() {
		return _level;
	}

	public int getNeedLevel() {
		return _needLevel;
	}

	public int getNeedCoin() {
		return _needCoin;
	}

	public int getType() {
		return _type;
	}

	public int getSendCount() {
		return _sendCount;
	}

	public int getRageCost() {
		return _rageCost;
	}

	public float getDamagePercent() {
		return _damagePercent;
	}
}
