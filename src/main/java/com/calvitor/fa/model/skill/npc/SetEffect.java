/*
 * Effect of type SET_EFFECT holding an array of SetEffectDataUnit entries. commit passes the
 * object to BattleModel.setEffect, and toString lists every entry through Arrays.toString.
 */
package com.calvitor.fa.model.skill.npc;

import com.calvitor.fa.model.BattleModel;

import java.util.Arrays;

public class SetEffect extends NpcSkillEffect {

	private SetEffectDataUnit[] _setEffects;

	public SetEffect(SetEffectDataUnit[] setEffects) {
		super(SET_EFFECT);
		_setEffects = setEffects;
	}

	@Override
	public void commit(BattleModel model) {
		model.setEffect(this);
	}

	public SetEffectDataUnit[] getSetEffects() {
		return _setEffects;
	}

	@Override
	public String toString() {
		return "SetEffect{setEffects=" + Arrays.toString(_setEffects) + "}";
	}
}
