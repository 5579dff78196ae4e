/*
 * Effect of type PLAYER_DAMAGE holding an array of player id and amount pairs, and commit sends
 * the whole object to BattleModel.playerDamage. The array is kept as the caller's reference, so
 * later changes to it show through getPlayerDamages.
 */
package com.calvitor.fa.model.skill.npc;

import com.calvitor.fa.model.BattleModel;

import java.util.Arrays;

/**
 * 生命值变更型技能
 */
public class PlayerDamage extends NpcSkillEffect {

	private DamageHealDataUnit[] _playerDamages;

	public PlayerDamage(DamageHealDataUnit[] playerDamages) {
		super(PLAYER_DAMAGE);
		_playerDamages = playerDamages;
	}

	@Override
	public void commit(BattleModel model) {
		model.playerDamage(this);
	}

	public DamageHealDataUnit[] getPlayerDamages() {
		return _playerDamages;
	}

	@Override
	public String toString() {
		return "PlayerDamage{playerDamages=" + Arrays.toString(_playerDamages)
				+ "}";
	}
}
