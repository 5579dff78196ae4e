/*
 * Decodes a damage-over-time message from the server into a battle id, a round count and a
 * PlayerDamage holding one damage unit per player. read fills the fields in wire order and the
 * getters return them afterwards.
 */
package com.calvitor.fa.application.client.response;

import com.calvitor.fa.model.skill.npc.DamageHealDataUnit;
import com.calvitor.fa.model.skill.npc.PlayerDamage;
import com.calvitor.fa.net.response.IResponse;

import java.nio.BufferUnderflowException;

import org.apache.mina.core.buffer.IoBuffer;

public class DOTResponse implements IResponse {

	private long battleID;
	private PlayerDamage damage;;
	private int roundCount;

	@Override
	public void read(int length, IoBuffer in) {
		battleID = in.getLong();
		roundCount = in.getInt();
		int dhuCount = in.getInt();
		// Each unit is an 8-byte player id plus a 4-byte value, 12 bytes in all, so with 30 bytes
		// left at most 2 units fit. A count of 3, or any negative count, throws here before the
		// array is allocated.
		if (dhuCount < 0 || dhuCount > in.remaining() / 12) {
			throw new BufferUnderflowException();
		}
		DamageHealDataUnit[] units = new DamageHealDataUnit[dhuCount];
		for (int i = 0; i < units.length; i++) {
			long playerID = in.getLong();
			int value = in.getInt();
			units[i] = new DamageHealDataUnit(playerID, value);
		}
		this.damage = new PlayerDamage(units);
	}

	public long getBattleID() {
		return battleID;
	}

	public int getRoundCount() {
		return roundCount;
	}

	public PlayerDamage getPlayerDamage() {
		return damage;
	}

	@Override
	public String toString() {
		return "DOTResponse{" + "battleID=" + battleID + ","
				+ "roundCount=" + roundCount + "," + "PlayerDamage=" + damage + "}";
	}
}
