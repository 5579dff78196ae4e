/*
 * Pairs a player id with an int amount; PlayerDamage and PlayerHeal each carry an array of these,
 * and toString gives the form shown inside their own toString output.
 */
package com.calvitor.fa.model.skill.npc;

public class DamageHealDataUnit {

	private long _playerId;
	private int _value;

	public DamageHealDataUnit(long playerId, int value) {
		_playerId = playerId;
		_value = value;
	}

	public long getPlayerId() {
		return _playerId;
	}

	public int getValue() {
		return _value;
	}

	@Override
	public String toString() {
		return "{playerID=" + _playerId + ", value=" + _value + "}";
	}
}
