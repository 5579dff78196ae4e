/*
 * Decodes the effects of one NPC skill use in a round: battle, round, source player and skill ID,
 * then a count of effects. Each effect starts with an int type that readBuffer uses to pick both
 * its byte layout and its model class. Effects are read strictly in sequence, so the bytes one
 * effect consumes decide where the next one starts.
 */
package com.calvitor.fa.application.client.response.battle.round;

import com.calvitor.fa.application.client.util.PlayerUtil;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.skill.npc.AddPlayer;
import com.calvitor.fa.model.skill.npc.ChangeDirection;
import com.calvitor.fa.model.skill.npc.DamageHealDataUnit;
import com.calvitor.fa.model.skill.npc.NpcSkillEffect;
import com.calvitor.fa.model.skill.npc.PlayerDamage;
import com.calvitor.fa.model.skill.npc.PlayerHeal;
import com.calvitor.fa.model.skill.npc.SetEffect;
import com.calvitor.fa.model.skill.npc.SetEffectDataUnit;
import com.calvitor.fa.model.skill.npc.Teleportation;

import java.nio.BufferUnderflowException;
import java.util.ArrayList;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;

public class NPCSkillEffectResponse extends AbstractBattleRoundResponse
{
	private long battleID;
	private int roundCount;
	private long fromPlayerID;
	private int skillID;
    /**
     * Created fresh on every read, so a repeat read replaces the list rather than extending it.
     */
    private List<NpcSkillEffect> effects;

	@Override
	public void read(int length, IoBuffer in)
    {
	    battleID = in.getLong();
        roundCount = in.getInt();
        fromPlayerID = in.getLong();
        skillID = in.getInt();

		// Not bounded against the remaining bytes; a count of zero or below simply yields an empty
		// list.
		int effectCount = in.getInt();
		effects = new ArrayList<NpcSkillEffect>();
		
		for (int i = 0; i < effectCount; i++)
        {
			effects.add(readBuffer(in));
        }
	}

    private static int checkCount(int count, int elementSize, IoBuffer in)
    {
        // Dividing remaining keeps the bound from wrapping, and the check runs before any array is
        // allocated from the count.
        if (count < 0 || count > in.remaining() / elementSize)
        {
            throw new BufferUnderflowException();
        }
        return count;
    }

    // Effect type: 0 damage, 1 heal, 2 set effect, 3 add player, 4 teleport, 5 change direction
    private NpcSkillEffect readBuffer(IoBuffer in)
    {
        // Stays null for a type outside 0 to 5; then only the type int is consumed, and read adds
        // the null to the list as is.
        NpcSkillEffect effect = null;

        int type = in.getInt();
        if (type == 0)
        {
            // Damage and heal share one layout of 12-byte units, an 8-byte player ID and then a
            // 4-byte value; only the wrapper class differs.
            int count = checkCount(in.getInt(), 12, in);
            DamageHealDataUnit[] units = new DamageHealDataUnit[count];
            for (int i = 0; i < count; i++)
            {
                long playerID = in.getLong();
                int value = in.getInt();
                units[i] = new DamageHealDataUnit(playerID, value);
            }
            effect = new PlayerDamage(units);
        }
        else if (type == 1)
        {
            int count = checkCount(in.getInt(), 12, in);
            DamageHealDataUnit[] units = new DamageHealDataUnit[count];
            for (int i = 0; i < count; i++)
            {
                long playerID = in.getLong();
                int value = in.getInt();
                units[i] = new DamageHealDataUnit(playerID, value);
            }
            effect = new PlayerHeal(units);
        }
        else if (type == 2)
        {
            // Each unit is 16 bytes: player ID, state, flag. With 50 bytes left, at most 50 / 16 =
            // 3 units pass.
            int count = checkCount(in.getInt(), 16, in);
            SetEffectDataUnit[] units = new SetEffectDataUnit[count];
            for (int i = 0; i < count; i++)
            {
                long playerID = in.getLong();
                int state = in.getInt();
                int flag = in.getInt();
                units[i] = new SetEffectDataUnit(playerID, state, flag);
            }
            effect = new SetEffect(units);
        }
        else if (type == 3)
        {
            // A player's size is set by PlayerUtil, so the bound counts 1 byte per player: the
            // loosest check that still rejects a count above the bytes left.
            int count = checkCount(in.getInt(), 1, in);
            Player[] units = new Player[count];
            for (int i = 0; i < count; i++)
            {
                units[i] = PlayerUtil.readBuffer(in);
            }
            effect = new AddPlayer(units);
        }
        else if (type == 4)
        {
            // Teleport has no count: a fixed 16 bytes, the player ID and then the x and y
            // coordinates as floats.
            long playerID = in.getLong();
            float x = in.getFloat();
            float y = in.getFloat();

            effect = new Teleportation(playerID, x, y);
        }
        else if (type == 5)
        {
            // A fixed 12 bytes: the player ID and an int direction.
            long playerId = in.getLong();
            int direction = in.getInt();

            effect = new ChangeDirection(playerId, direction);
        }

        return effect;
    }

	@Override
	public long getBattleID() {
		return battleID;
	}

	@Override
	public int getRoundCount() {
		return roundCount;
	}

    public long getFromID()
    {
        return fromPlayerID;
    }

    public int getSkillID()
    {
        return skillID;
    }

    public List<NpcSkillEffect> getEffects()
    {
        return effects;
    }

	@Override
	public String toString() {
		return
        "NPCSkillEffectResponse{"
            +"battleID="+battleID
            +",roundCount="+roundCount
            +",fromPlayerID="+fromPlayerID
            +",skillID="+skillID
            +",effects="+effects
            +"}";
	}
}
