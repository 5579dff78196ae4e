/*
 * Decodes the effects of one NPC skill: a header with battle id, round, caster id and skill id,
 * followed by a count of effects. read handles the header and loops, while readBuffer reads one
 * effect and picks the NpcSkillEffect subtype from a leading int tag. Each effect's bytes follow
 * directly on the previous one, so every branch must consume exactly its own layout for later
 * effects to decode.
 */
package com.calvitor.fa.application.client.response;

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
import com.calvitor.fa.net.response.IResponse;

import java.nio.BufferUnderflowException;
import java.util.ArrayList;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * NPC返回的技能效果
 */
public class NPCSkillEffectResponse implements IResponse {

	private long battleID;
	private int roundCount;
	private long fromPlayerID;
	private int skillID;
	private List<NpcSkillEffect> effects;

	@Override
	public void read(int length, IoBuffer in) {
		this.battleID = in.getLong();
		this.roundCount = in.getInt();
		this.fromPlayerID = in.getLong();
		this.skillID = in.getInt();

		int effectCount = in.getInt();
		effects = new ArrayList<NpcSkillEffect>();
		for (int i = 0; i < effectCount; i++) {
			effects.add(readBuffer(in));
		}
	}

	/**
	 * Reads a 4-byte tag and then the body it selects: 0 for damage and 1 for heal share the
	 * id-plus-value unit list, 2 sets states, 3 adds players, 4 teleports one player to x, y, and
	 * 5 turns one player to a direction.
	 */
	private NpcSkillEffect readBuffer(IoBuffer in) {
		NpcSkillEffect effect = null;
		int type = in.getInt();
		if (type == 0) {
			int count = in.getInt();
			// A damage unit is 8 + 4 = 12 bytes, so with 25 bytes left any count above 2 throws
			// before allocating.
			if (count < 0 || count > in.remaining() / 12) {
				throw new BufferUnderflowException();
			}
			DamageHealDataUnit[] units = new DamageHealDataUnit[count];
			for (int i = 0; i < count; i++) {
				long playerID = in.getLong();
				int value = in.getInt();
				units[i] = new DamageHealDataUnit(playerID, value);
			}
			effect = new PlayerDamage(units);
		} else if (type == 1) {
			int count = in.getInt();
			// Uses the same 12-byte unit as the damage branch; only the wrapping class differs.
			if (count < 0 || count > in.remaining() / 12) {
				throw new BufferUnderflowException();
			}
			DamageHealDataUnit[] units = new DamageHealDataUnit[count];
			for (int i = 0; i < count; i++) {
				long playerID = in.getLong();
				int value = in.getInt();
				units[i] = new DamageHealDataUnit(playerID, value);
			}
			effect = new PlayerHeal(units);
		} else if (type == 2) {
			int count = in.getInt();
			// Set-effect units are an 8-byte id and two ints, 16 bytes each.
			if (count < 0 || count > in.remaining() / 16) {
				throw new BufferUnderflowException();
			}
			SetEffectDataUnit[] units = new SetEffectDataUnit[count];
			for (int i = 0; i < count; i++) {
				long playerID = in.getLong();
				int state = in.getInt();
				int flag = in.getInt();
				units[i] = new SetEffectDataUnit(playerID, state, flag);
			}
			effect = new SetEffect(units);
		} else if (type == 3) {
			int count = in.getInt();
			// Player records are read by PlayerUtil, so here the count is bounded only by the
			// remaining byte count before the array is allocated.
			if (count < 0 || count > in.remaining()) {
				throw new BufferUnderflowException();
			}
			Player[] units = new Player[count];
			for (int i = 0; i < count; i++) {
				units[i] = PlayerUtil.readBuffer(in);
			}
			effect = new AddPlayer(units);
		} else if (type == 4) {
			// Fixed body of 16 bytes: an 8-byte player id and two 4-byte floats.
			long playerID = in.getLong();
			float x = in.getFloat();
			float y = in.getFloat();
			effect = new Teleportation(playerID, x, y);
		} else if (type == 5) {
			long playerID= in.getLong();
			int direction= in.getInt();
			effect = new ChangeDirection(playerID,direction);
		}
		return effect;
	}

	public long getBattleID() {
		return battleID;
	}

	public int getRoundCount() {
		return roundCount;
	}

	public long getFromID() {
		return fromPlayerID;
	}

	public int getSkillID() {
		return skillID;
	}

	public List<NpcSkillEffect> getEffects() {
		return effects;
	}

	@Override
	public String toString() {
		return "NPCSkillEffectResponse{" + "battleID=" + battleID + ","
				+ "roundCount=" + roundCount + "," + "fromPlayerID="
				+ fromPlayerID + "," + "skillID=" + skillID + "," + "effects="
				+ effects + "}";
	}
}
