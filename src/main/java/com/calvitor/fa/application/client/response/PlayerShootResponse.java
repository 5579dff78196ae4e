/*
 * Decodes a player's shot: battle, round and shooter ids, the shot's power and angle, then the
 * crater positions and the damage dealt to each unit hit. read consumes both variable-length lists
 * in that order, each preceded by its int count, and the getters return the lists it built.
 */
package com.calvitor.fa.application.client.response;

import com.calvitor.fa.math.Vector2f;
import com.calvitor.fa.model.BattleModel;
import com.calvitor.fa.net.response.IResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;

public class PlayerShootResponse implements IResponse {

	private long battleID;
	private int roundCount;
	private long playerID;
	private float pow;// 力度
	private float angle;// 角度
	private List<Vector2f> craterPositions; // 弹坑的位置
	private List<BattleModel.DamageInfo> damageInfo;// 所有造成伤害的单位信息

	@Override
	public void read(int length, IoBuffer in) {
		this.battleID = in.getLong();
		this.roundCount = in.getInt();
		this.playerID = in.getLong();
		this.pow = in.getFloat();
		this.angle = in.getFloat();

		int craterCount = in.getInt();
		craterPositions = new ArrayList<Vector2f>();
		// Each crater is two 4-byte floats, x then y.
		for (int i = 0; i < craterCount; i++) {
			float x = in.getFloat();
			float y = in.getFloat();
			craterPositions.add(new Vector2f(x, y));
		}

		int damageCount = in.getInt();
		damageInfo = new ArrayList<BattleModel.DamageInfo>();
		for (int i = 0; i < damageCount; i++) {
			// Each damage entry is 13 bytes: a flag byte, an 8-byte id and an int. Only a flag
			// byte of 1 gives true.
			boolean flag = in.get() == 1;
			// This local playerID shadows the field, so the shooter id read above stays unchanged.
			long playerID = in.getLong();
			int damage = in.getInt();
			damageInfo.add(new BattleModel.DamageInfo(flag, playerID, damage));
		}
	}

	public long getBattleID() {
		return battleID;
	}

	public int getRoundCount() {
		return roundCount;
	}

	public long getPlayerID() {
		return playerID;
	}

	public float getPower() {
		return pow;
	}

	public float getAngle() {
		return angle;
	}

	public List<Vector2f> getCraterPositions() {
		return this.craterPositions;
	}

	public List<BattleModel.DamageInfo> getDamageInfo() {
		return this.damageInfo;
	}

	@Override
	public String toString() {
		return "PlayerShootResponse {battleID=" + battleID + ","
				+ "roundCount=" + roundCount + "," + "playerID=" + playerID
				+ "," + "pow=" + pow + "," + "angle=" + angle + ","
				+ "craterPositions=" + craterPositions + "," + "damageInfo="
				+ damageInfo + "}";
	}

}
