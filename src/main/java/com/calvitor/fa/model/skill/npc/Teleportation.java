/*
 * Effect of type TELEPORTATION that moves one player, given by long id, to float x and y
 * coordinates. commit passes the object to BattleModel.teleport. The three values are set at
 * construction and only read afterwards.
 */
package com.calvitor.fa.model.skill.npc;

import com.calvitor.fa.model.BattleModel;

public class Teleportation extends NpcSkillEffect {
	private long _playerId;
	private float _x;
	private float _y;

	public Teleportation(long playerId, float x, float y) {
		super(TELEPORTATION);
		_playerId = playerId;
		_x = x;
		_y = y;
	}

	@Override
	public void commit(BattleModel model) {
		model.teleport(this);
	}

	public long getPlayerId() {
		return _playerId;
	}

	public float getX() {
		return _x;
	}
	
	public float getY() {
		return _y;
	}

	@Override
	public String toString() {
		return "Teleportation{playerID=" + _playerId + "x=" + _x + ",y=" + _y + "}";
	}
}
