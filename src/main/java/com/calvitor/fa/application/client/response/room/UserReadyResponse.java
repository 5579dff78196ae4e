/*
 * Decodes a user-ready notice made of two 8-byte IDs, the room first and then the user who became
 * ready.
 */
package com.calvitor.fa.application.client.response.room;

import org.apache.mina.core.buffer.IoBuffer;

public class UserReadyResponse extends AbstractRoomResponse {
	private long roomID;
	private long userID;
	
	@Override
	public void read(int length, IoBuffer in) {
		roomID = in.getLong();
		// Both fields are longs, so one read takes exactly sixteen bytes.
		userID = in.getLong();
	}
	
	public long getRoomID() {
		return roomID;
	}
	
	public long getUserID() {
		return userID;
	}
	
	@Override
	public String toString() {
		return "UserReadyResponse {roomID=" + roomID + ",userID=" + userID + "}";
	}
}
