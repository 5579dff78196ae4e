/*
 * Request to turn on one slot of a room for a user; same 20-byte layout as the turn-off request,
 * only the type differs.
 */
package com.calvitor.fa.application.client.request;

import com.calvitor.fa.net.request.AbstractRequest;

import org.apache.mina.core.buffer.IoBuffer;

public class RoomTurnOnSlotRequest extends AbstractRequest {
	private long roomID;
	private int slot;
	private long userID;

	public RoomTurnOnSlotRequest(long roomID, int slot, long userID) {
		this.roomID = roomID;
		this.slot = slot;
		this.userID = userID;
	}

	@Override
	public int type() {
		return 10230;
	}

	@Override
	public int dataLength() {
		return 20;
	}

	@Override
	public void writeData(IoBuffer buffer) {
		buffer.putLong(roomID);
		buffer.putInt(slot);
		buffer.putLong(userID);
	}

	@Override
	public String toString() {
		return "RoomTurnOnSlotRequest{" + "roomID=" + roomID + ",slot=" + slot
				+ ",userID=" + userID + '}';
	}

}
