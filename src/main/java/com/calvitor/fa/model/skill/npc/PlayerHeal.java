/*
 * Effect of type PLAYER_HEAL holding an array of player id and amount pairs, and commit sends the
 * whole object to BattleModel.playerHeal. The array is kept as the caller's reference, not copied.
 */
package com.calvitor.fa.model.skill.npc;

import com.calvitor.fa.model.BattleModel;

import java.util.Arrays;

public class PlayerHeal extends NpcSkillEffect {
	private DamageHealDataUnit[] _playerHeals;

	public PlayerHeal(DamageHealDataUnit[] playerHeals) {
		super(PLAYER_HEAL);
		_playerHeals = playerHeals;
	}

	@Override
	public void commit(BattleModel model) {
		model.playerHeal(this);
	}

	public DamageHealDataUnit[] getPlayerHeals() {
		return _playerHeals;
	}

	@Override
	public String toString() {
		return "PlayerHeal{playerHeals=" + Arrays.toString(_playerHeals) + "}";
	}
}
