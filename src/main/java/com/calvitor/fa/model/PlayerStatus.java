/*
 * Immutable snapshot of one player's id, hp, facing, position and power at a point in a battle.
 */
package com.calvitor.fa.model;

public class PlayerStatus {
	public final long id;
	public final int hp;
	public final int orientation;
	public final float x;
	public final float y;
	public final int power;

	public PlayerStatus(long id, int hp, int orientation, float x, float y, int power) {
		super();
		this.id = id;
		this.hp = hp;
		this.orientation = orientation;
		this.x = x;
		this.y = y;
		this.power = power;
	}

	public int getDataLength() {
		// Fixed size: 8 bytes for id plus five 4-byte values gives 28.
		return 28;
	}

	@Override
	public String toString() {
		return "{id=" + id + 
						" ,hp=" + hp + 
						" ,orientation=" + orientation + 
						" ,x=" + x + 
						" ,y=" + y + 
						",power="
						+ power + "}";
	}

}
