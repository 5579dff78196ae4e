/*
 * Decodes a notice that a room slot was switched on, made of an 8-byte room ID and then a 4-byte
 * slot number.
 */
package com.calvitor.fa.application.client.response.room;

import org.apache.mina.core.buffer.IoBuffer;

public class RoomTurnOnSlotResponse extends AbstractRoomResponse {
	private long roomID;
	private int slot;
	
	@Override
	public void read(int length, IoBuffer in) {
		roomID = in.getLong();
		// Twelve bytes are consumed in total: eight for the room ID and four for the slot.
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
		return "RoomTurnOnSlotResponse {roomID=" + roomID + ",slot=" + slot + "}";
	}
}
