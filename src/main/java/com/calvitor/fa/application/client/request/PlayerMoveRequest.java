/*
 * Move request for one round of a battle. The body is a fixed 24-byte header of battle ID, round
 * count, player ID and step count. After it comes one entry per StepInfo, each written as a type
 * int and a duration int.
 */
package com.calvitor.fa.application.client.request;

import com.calvitor.fa.model.StepInfo;
import com.calvitor.fa.net.request.AbstractRequest;

import org.apache.mina.core.buffer.IoBuffer;

public class PlayerMoveRequest extends AbstractRequest {

	private long battleID;
	private int roundCount;
	private long playerID;
	private StepInfo[] data;

	public PlayerMoveRequest(long battleID, int roundCount, long playerID,
			StepInfo[] data) {
		this.battleID = battleID;
		this.roundCount = roundCount;
		this.playerID = playerID;
		this.data = data;
	}

	@Override
	public int type() {
		return 10150;
	}

	@Override
	public int dataLength() {
		// Header is 8 + 4 + 8 + 4 = 24 bytes; each step adds StepInfo.getDataLength(), which has
		// to match the two ints writeData emits per step.
		return 24 + StepInfo.getDataLength() * data.length;
	}

	@Override
	public void writeData(IoBuffer buffer) {
		buffer.putLong(battleID);
		buffer.putInt(roundCount);
		buffer.putLong(playerID);
		// The step count precedes the steps so the receiver knows how many pairs follow; an empty
		// array writes 0 and no pairs.
		buffer.putInt(data.length);
		for (int i = 0; i < data.length; i++) {
			buffer.putInt(data[i].type);
			buffer.putInt(data[i].duration);
		}
	}

	@Override
	public String toString() {

		StringBuilder build = new StringBuilder();
		// Each step's toString is followed by a comma, including the last.
		build.append("Player Move request:  battle: " + battleID + " roundID: "
				+ roundCount + " playerID: " + playerID);
		build.append("{");
		int size = data.length;
		for (int i = 0; i < size; i++) {
			StepInfo stepInfo = data[i];
			String info = stepInfo.toString();
			build.append(info + ",");
		}
		build.append("}");
		return build.toString();
	}

}
