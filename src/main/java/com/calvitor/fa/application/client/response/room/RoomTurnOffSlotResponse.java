/*
 * Decodes a notice that a room slot was switched off, made of an 8-byte room ID and then a 4-byte
 * slot number.
 */
package com.calvitor.fa.application.client.response.room;

import org.apache.mina.core.buffer.IoBuffer;

public class RoomTurnOffSlotResponse extends AbstractRoomResponse {
	private long roomID;
	private int slot;
	
	@Override
	public void read(int length, IoBuffer in) {
		roomID = in.getLong();
		// The slot number is kept as sent, with no range check against the room size.
		slot = in.getInt();
	}
	
	public long getRoomID() {
		return roomID;
	}
	
	public int getSlot() {
		return slot;
	}
	
	@Override
	public String toString() {
		return "RoomTurnOffSlotResponse {roomID=" + roomID + ",slot=" + slot + "}";
	}
}
