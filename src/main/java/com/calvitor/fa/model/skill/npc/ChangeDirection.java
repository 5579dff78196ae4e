/*
 * Effect of type CHANGE_DIRECTION that names one player by long id together with a direction code.
 * commit passes this object to BattleModel.changeDirection. Both values are fixed at construction.
 */
package com.calvitor.fa.model.skill.npc;

import com.calvitor.fa.model.BattleModel;

public class ChangeDirection extends NpcSkillEffect {
	private long _playerId;
	private int _direction;

	public ChangeDirection(long playerId, int direction) {
		super(CHANGE_DIRECTION);
		_playerId = playerId;
		_direction = direction;
	}

	@Override
	public void commit(BattleModel model) {
		model.changeDirection(this);
	}

	public long getPlayerId() {
		return _playerId;
	}

	public int getDirection() {
		return _direction;
	}

	@Override
	public String toString() {
		return "ChangeDirection{playerID=" + _playerId + "direction="
				+ _direction + "}";
	}
}
