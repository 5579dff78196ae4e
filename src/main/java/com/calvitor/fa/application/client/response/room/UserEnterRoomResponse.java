/*
 * Decodes a notice that a user entered a room, giving the room ID, the user ID and the slot the
 * user took.
 */
package com.calvitor.fa.application.client.response.room;

import org.apache.mina.core.buffer.IoBuffer;

public class UserEnterRoomResponse extends AbstractRoomResponse {
	private long roomID;
	private long userID;
	private int slot;
	
	@Override
	public void read(int length, IoBuffer in) {
		roomID = in.getLong();
		userID = in.getLong();
		// Read order is fixed at long, long, int, twenty bytes in all.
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
		return "UserEnterRoomResponse {roomID=" + roomID + ",userID=" + userID + ",slot=" + slot + "}";
	}
}
