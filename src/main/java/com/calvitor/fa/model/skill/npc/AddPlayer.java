/*
 * Carries an array of players as an NPC skill effect of type ADD_PLAYER, and commit hands the
 * whole object to BattleModel.addPlayer. The array is kept as the caller's reference, not copied.
 */
package com.calvitor.fa.model.skill.npc;

import com.calvitor.fa.model.BattleModel;
import com.calvitor.fa.model.Player;

import java.util.Arrays;

public class AddPlayer extends NpcSkillEffect {

	private Player[] _player;

	public AddPlayer(Player[] players) {
		super(ADD_PLAYER);
		_player = players;
	}

	@Override
	public void commit(BattleModel model) {
		model.addPlayer(this);
	}

	public Player[] getPlayers() {
		return _player;
	}

	@Override
	public String toString() {
		return "AddPlayer{players=" + Arrays.toString(_player) + "}";
	}
}
