/*
 * Base for NPC skill effects. Each subclass passes one of the type codes 0 to 5 to this
 * constructor and implements commit to apply itself to a BattleModel; the stored type is read
 * through getType.
 */
package com.calvitor.fa.model.skill.npc;

import com.calvitor.fa.model.BattleModel;

public abstract class NpcSkillEffect {
	public static final int PLAYER_DAMAGE = 0;
	public static final int PLAYER_HEAL = 1;
	public static final int SET_EFFECT = 2;
	public static final int ADD_PLAYER = 3;
	public static final int TELEPORTATION = 4;
	public static final int CHANGE_DIRECTION = 5;

	protected int type;

	public NpcSkillEffect(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public abstract void commit(BattleModel model);
}
