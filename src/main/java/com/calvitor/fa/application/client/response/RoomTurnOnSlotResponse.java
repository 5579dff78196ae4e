/*
 * Decodes a slot-opened notice with the same 12-byte layout as the slot-closed one: an 8-byte room
 * id, then a 4-byte slot number, both returned by the getters.
 */
package com.calvitor.fa.application.client.response;

import com.calvitor.fa.net.response.IResponse;

import org.apache.mina.core.buffer.IoBuffer;

public class RoomTurnOnSlotResponse implements IResponse {

	private long roomID;
	private int slot;

	@Override
	public void read(int length, IoBuffer in) {

		this.roomID = in.getLong();
		this.slot = in.getInt();
	}

	public long getRoomID() {
		return roomID;
	}

	public int getSlot() {
		return slot;
	}

	@Override
	public String toString() {
		return "RoomTurnOnSlotResponse {roomID=" + roomID + "," + "slot="
				+ slot + "}";
	}
}
