/*
 * Names one player, an effect code and a flag for use inside a SetEffect; all three are fixed at
 * construction.
 */
package com.calvitor.fa.model.skill.npc;

public class SetEffectDataUnit {
	public static final int INVINCIBLE = 1;
	public static final int DOT = 2;
	/**
	 * The combined codes put the effect in the tens digit and on or off in the units digit.
	 * INVINCIBLE_ON is 1*10+1 = 11 and INVINCIBLE_OFF is 10; DOT_ON is 21 and DOT_OFF is 20.
	 */
	public static final int INVINCIBLE_ON = INVINCIBLE * 10 + 1;
	public static final int INVINCIBLE_OFF = INVINCIBLE * 10;
	public static final int DOT_ON = DOT * 10 + 1;
	public static final int DOT_OFF = DOT * 10;

	private long _playerId;
	private int _effect;
	private int _flag;

	public SetEffectDataUnit(long playerId, int effect, int flag) {
		_playerId = playerId;
		_effect = effect;
		_flag = flag;
	}

	public long getPlayerId() {
		return _playerId;
	}

	public int getEffect() {
		return _effect;
	}

	public int getFlag() {
		return _flag;
	}

	@Override
	public String toString() {
		return "{playerID=" + _playerId + ",effect=" + _effect + ",flag="
				+ _flag + "}";
	}
}
