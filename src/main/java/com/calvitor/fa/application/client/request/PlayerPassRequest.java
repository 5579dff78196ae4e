/*
 * Request sending a player's pass decision for a battle round.
 */
package com.calvitor.fa.application.client.request;

import com.calvitor.fa.net.request.AbstractRequest;

import org.apache.mina.core.buffer.IoBuffer;

public class PlayerPassRequest extends AbstractRequest {

	private long battleID;
	private int roundCount;
	private long playerID;
	private boolean userPass;

	public PlayerPassRequest(long battleID, int roundCount, long playerID,
			boolean userPass) {
		this.battleID = battleID;
		this.roundCount = roundCount;
		this.playerID = playerID;
		this.userPass = userPass;
	}

	@Override
	public int type() {
		return 10220;
	}

	@Override
	public int dataLength() {
		// 8 (battleID) + 4 (roundCount) + 8 (playerID) + 1 (pass flag) = 21 bytes.
		return 21;
	}

	@Override
	public void writeData(IoBuffer buffer) {
		buffer.putLong(battleID);
		buffer.putInt(roundCount);
		buffer.putLong(playerID);
		// The boolean goes out as one byte, 1 for true and 0 for false.
		buffer.put(userPass ? (byte) 1 : (byte) 0);
	}

	@Override
	public String toString() {
		return "PlayerPassRequest {" + "battleID=" + battleID + " roundCount="
				+ roundCount + " playerID=" + playerID + " userPass="
				+ userPass + '}';
	}
}
