/*
 * Shoot request for a battle round: IDs, round count and two floats for power and angle.
 */
package com.calvitor.fa.application.client.request;

import com.calvitor.fa.net.request.AbstractRequest;

import org.apache.mina.core.buffer.IoBuffer;

public class PlayerShootRequest extends AbstractRequest {

	private long battleID;
	private int roundCount;
	private long playerID;
	private float pow;
	private float angle;

	public PlayerShootRequest(long battleID, int roundCount, long playerID,
			float pow, float angle) {
		this.battleID = battleID;
		this.roundCount = roundCount;
		this.playerID = playerID;
		this.pow = pow;
		this.angle = angle;
	}

	@Override
	public int type() {
		return 10160;
	}

	@Override
	public int dataLength() {
		// 8 (battleID) + 4 (roundCount) + 8 (playerID) + 4 (pow) + 4 (angle) = 28 bytes.
		return 28;
	}

	@Override
	public void writeData(IoBuffer buffer) {
		buffer.putLong(battleID);
		buffer.putInt(roundCount);
		buffer.putLong(playerID);
		buffer.putFloat(pow);
		buffer.putFloat(angle);
	}

	@Override
	public String toString() {
		return "Player shoot request:  battleID:" + battleID + " roundCount:"
				+ roundCount + " playerID: " + playerID + " Pow Angle: " + pow
				+ " " + angle;
	}

}
