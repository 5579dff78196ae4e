/*
 * Decodes a room-exit message whose body is a single 8-byte room ID.
 */
package com.calvitor.fa.application.client.response.room;

import org.apache.mina.core.buffer.IoBuffer;

public class ExitRoomResponse extends AbstractRoomResponse {
	private long roomID;
	
	@Override
	public void read(int length, IoBuffer in) {
		// Reading advances the buffer by eight bytes, and a shorter buffer makes the read fail.
		roomID = in.getLong();
	}
	
	public long getRoomID() {
		return roomID;
	}
	
	@Override
	public String toString() {
		return "ExitRoomResponse {roomID=" + roomID + "}";
	}
}
