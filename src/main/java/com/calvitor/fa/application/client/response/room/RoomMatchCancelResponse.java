/*
 * Decodes a match-cancel notice whose only payload is the 8-byte room ID.
 */
package com.calvitor.fa.application.client.response.room;

import org.apache.mina.core.buffer.IoBuffer;

public class RoomMatchCancelResponse extends AbstractRoomResponse {
	private long roomID;
	
	@Override
	public void read(int length, IoBuffer in) {
		// Reads eight bytes from the current position and advances it.
		roomID = in.getLong();
	}
	
	public long getRoomID() {
		return roomID;
	}
	
	@Override
	public String toString() {
		return "RoomMatchCancelResponse {roomID=" + roomID + "}";
	}
}
