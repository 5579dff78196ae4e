/*
 * Decodes a damage-over-time tick for one round: battle ID, round number, then a counted list of
 * player ID and value pairs, wrapped together as a PlayerDamage.
 */
package com.calvitor.fa.application.client.response.battle.round;

import com.calvitor.fa.model.skill.npc.DamageHealDataUnit;
import com.calvitor.fa.model.skill.npc.PlayerDamage;

import java.nio.BufferUnderflowException;

import org.apache.mina.core.buffer.IoBuffer;

public class DOTResponse extends AbstractBattleRoundResponse
{
	private long battleID;
	private int roundCount;
	private PlayerDamage damage;

	@Override
	public void read(int length, IoBuffer in)
    {
		battleID = in.getLong();
		roundCount = in.getInt();

        int unitCount = in.getInt();
        // Each pair is an 8-byte ID plus a 4-byte value, so the count may not exceed remaining /
        // 12; with 40 bytes left, at most 40 / 12 = 3 pairs pass. The check runs before
        // allocation, so a negative or huge count never sizes the array.
        if (unitCount < 0 || unitCount > in.remaining() / 12)
        {
            throw new BufferUnderflowException();
        }
        DamageHealDataUnit[] units = new DamageHealDataUnit[unitCount];

        for (int i = 0; i < units.length; i++)
        {
            long playerId = in.getLong();
            int value = in.getInt();

            units[i] = new DamageHealDataUnit(playerId, value);
        }

        damage = new PlayerDamage(units);
	}

	@Override
	public long getBattleID() {
		return battleID;
	}

	@Override
	public int getRoundCount() {
		return roundCount;
	}

    public PlayerDamage getPlayerDamage()
    {
        return damage;
    }

	@Override
	public String toString() {
		return "DOTResponse{"
            +"battleID="+battleID
            +",roundCount="+roundCount
            +",PlayerDamage="+ damage
            + "}";
	}
}
