/*
 * Decodes a user-unready notice with the same sixteen-byte layout as the ready notice: the room
 * ID, then the user ID.
 */
package com.calvitor.fa.application.client.response.room;

import org.apache.mina.core.buffer.IoBuffer;

public class UserUnreadyResponse extends AbstractRoomResponse {
	private long roomID;
	private long userID;
	
	@Override
	public void read(int length, IoBuffer in) {
		roomID = in.getLong();
		// The user ID comes second, and reading it first would mix up room and user.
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
		return "UserUnreadyResponse {roomID=" + roomID + ",userID=" + userID + "}";
	}
}
